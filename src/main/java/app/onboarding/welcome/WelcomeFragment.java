/*
 * Builds the first onboarding screen: a five-page image pager with indicator dots and captions, a
 * Start button, and Google, Facebook and email sign-in icons. WelcomePagerAdapter and
 * GuidancePageListener drive paging and share this fragment's public views and currentPage.
 * Sign-in runs through SocialSignInHelper. On success, any forums cached during onboarding are
 * followed, the choices are uploaded and the feed opens. Start and email sign-in clicks go into a
 * static history, so that a Start followed by an email sign-in is reported as its own event.
 */
package app.onboarding.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.view.WrapContentHeightViewPager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import androidx.viewpager.widget.PagerAdapter;

import app.base.BaseActivity;
import app.constants.UserSession;
import app.feed.helper.FeedHelper;
import app.onboarding.OnboardingTagRepository;
import app.onboarding.interest.ForumCache;
import app.onboarding.interest.OnboardingUploader;
import app.preferences.KinStatsHelper;
import app.shared.BaseFragment;
import app.signin.FeedNavigator;
import app.signin.SocialSignInHelper;
import app.util.ForumUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeFragment extends BaseFragment {
    public BaseActivity activity;
    /**
     * Five reusable page views, one per pager position; the adapter adds and removes these same
     * objects.
     */
    public List<ImageView> pageImages; // using imageviews to display images
    public WrapContentHeightViewPager viewPager;
    public LinearLayout pointLayout;
    public TextView titleView, contentView, policyText;
    public SocialSignInHelper loginHelper;
    /**
     * Index of the selected page; GuidancePageListener uses it to turn off the previous dot.
     */
    public int currentPage;
    public ImageView facebookImage, googleImage, emailImage;
    public Button startButton;
    /**
     * Static, so it is shared by every instance of the fragment for the life of the process;
     * recordClick is its only writer here.
     */
    public static final Stack<String> clickHistory = new Stack<>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires a BaseActivity host; the same reference is used for the sign-in
        // helper, the Rx lifecycle binding and building views.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Initializes the views, the login buttons and the slide pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.guidance_welcome_layout,
                container, false);
        // find needed views
        viewPager = (WrapContentHeightViewPager) view.findViewById(R.id.guidance_viewpager);
        pointLayout = (LinearLayout) view.findViewById(R.id.guidance_point_layout);
        titleView = (TextView) view.findViewById(R.id.guidance_title_tv);
        contentView = (TextView) view.findViewById(R.id.guidance_content_tv);
        startButton = (Button) view.findViewById(R.id.guidance_start_btn);
        policyText = (TextView) view.findViewById(R.id.guidance_welcome_policy_text);
         facebookImage = (ImageView)view.findViewById(R.id.facebook_img);
         googleImage = (ImageView)view.findViewById(R.id.google_img);
         emailImage = (ImageView)view.findViewById(R.id.email_img);
        // Each icon's background is cast to GradientDrawable and given a white fill and a
        // zero-width white stroke; a background of any other drawable type would make the cast
        // throw.
        GradientDrawable myGrad = (GradientDrawable)facebookImage.getBackground();
        myGrad.setColor(getContext().getResources().getColor(R.color.all_white));
        myGrad.setStroke(0,getContext().getResources().getColor(R.color.all_white));
        facebookImage.setBackground(myGrad);

        GradientDrawable googleBackground = (GradientDrawable)googleImage.getBackground();
        googleBackground.setColor(getContext().getResources().getColor(R.color.all_white));
        googleBackground.setStroke(0,getContext().getResources().getColor(R.color.all_white));
        googleImage.setBackground(googleBackground);

        GradientDrawable emailBackground = (GradientDrawable)emailImage.getBackground();
        emailBackground.setColor(getContext().getResources().getColor(R.color.all_white));
        emailBackground.setStroke(0,getContext().getResources().getColor(R.color.all_white));
        emailImage.setBackground(emailBackground);

        loginHelper = new SocialSignInHelper(activity);
        // On a successful sign-in the cached onboarding forums are followed if there are any, the
        // combined list is uploaded and the feed is opened; a failed sign-in only closes the
        // progress dialog.
        loginHelper.loginListener = new FeedNavigator.LoginListener() { @Override public void onLoginResult(boolean success, app.network.request.ApiResponse data) {
            loginHelper.dismissProgressDialog();
            if (success) {
                // Follow the cached forums if there are any
                ArrayList<MelvodexForum> forums = ForumCache.ForumCacheHolder.instance.getForums(activity);
                if (forums.size() > 0) {
                    // followForums reads the cache again itself; the size check only skips the
                    // call when nothing is cached.
                    OnboardingUploader.followForums(activity);
                }
                
                // the tracker is only fetched here, no event is sent
                if (forums.size() > 0) {
                    MelvodexTracker.getInstance();
                } else {
                    MelvodexTracker.getInstance();
                }
                
                OnboardingUploader.uploadForums(activity);
                FeedNavigator.openFeed(activity, false);
            }
        }};
        // Closes the progress dialog and, on a true result, ends onboarding, but only when the
        // host is an ObInterestActivity.
        loginHelper.callback = (requestId, resultCode) -> {
            loginHelper.dismissProgressDialog();
            if (resultCode && activity instanceof ObInterestActivity) {
                ((ObInterestActivity) activity).finishOnboarding();
            }
        };
        googleImage.setOnClickListener(v -> {
            MelvodexTracker.getInstance().trackEventField("ob_welcome_click_start", "Type", "LoginGG");
            loginHelper.startGoogleLogin();
        });
        facebookImage.setOnClickListener(v -> {
            MelvodexTracker.getInstance().trackEventField("ob_welcome_click_start", "Type", "LoginFB");
            loginHelper.startFacebookLogin();
            // The login state is read right after the Facebook flow is started, and the
            // bound-account event is sent only if a session is logged in at that moment.
            if(UserSession.getInstance().isLoggedIn()){
                HashMap maps = new HashMap();
                maps.put("AccountType", "Facebook");
                MelvodexTracker.getInstance().trackEventWithParams("Bound TTID View : Sign Up",maps);
            }
        });
        emailImage.setOnClickListener(new LoginEmailClick(this));

        // initialize point layout
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = ForumUtils.dpToPx(activity, 5F);
            params.leftMargin = ForumUtils.dpToPx(activity, 5F);
            ImageView pointImage = new ImageView(activity);
            pointImage.setLayoutParams(params);
            pointImage.setBackgroundResource(R.drawable.welcome_page_selector);
            pointImage.setEnabled(false);
            pointLayout.addView(pointImage);
        }
        // The loop above added five disabled dots with 5dp side margins; the first is enabled to
        // match page 0 and currentPage's default of 0.
        pointLayout.getChildAt(0).setEnabled(true);

        // initialize viewpager and adapters
        boolean isTablet = (activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        pageImages = new ArrayList<>(5);
        // Large and extra-large screen size classes count as tablet, and only there does the pager
        // get a fixed height from a dimension resource.
        if (isTablet) {
            viewPager.setExactlyHeight(activity.getResources()
                    .getDimensionPixelOffset(R.dimen.guidance_view_pager_height));
        }
        // No drawable is set on these views yet; the adapter and the page listener set it later.
        for (int i = 0; i < 5; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView pagerImage = new ImageView(activity);
            pagerImage.setLayoutParams(params);
            pageImages.add(pagerImage);
        }
        viewPager.setAdapter(new WelcomePagerAdapter());
        // initialize view pager scroll listener
        viewPager.setCurrentItem(0);
        // Added after setCurrentItem(0), so that initial selection never reaches the listener;
        // page 0 content comes from the adapter instead.
        viewPager.addOnPageChangeListener(new GuidancePageListener(this));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to loginHelper without filtering by request code.
        loginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        MelvodexTracker.getInstance().trackEvent("ob_welcome_viewed");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        // bind the policy text
        FeedHelper.bindEulaPolicyText((Activity) getActivity(), policyText, (ForumStatus) null);
    
        // setOnClickListener
        startButton.setOnClickListener(view -> {
            // Opens the interest flow, then stores the current policy version from the function
            // config as accepted, tracks the click and records it for the back-to-sign-in check.
            ObInterestActivity.startOnboardingFlow(activity);
            
            // upadate eula accept version
            KinStatsHelper.setTkAcceptVersion(activity, FunctionConfig.getFunctionConfig(activity).getPpVersion());
    
            MelvodexTracker.getInstance().trackEventField("ob_welcome_click_start", "Type", "Start");
            recordClick("ob_welcome_click_start,Start");
        });
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load the interest tags; the result is not used here.
        new OnboardingTagRepository(activity)
                .loadTags(true)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoOpSubscriber(this));
    }

    /**
     * Keeps at most one entry: a Start click is pushed only when the history is empty, and an
     * email click while that Start is on top sends the event and clears it. Example: Start, Start,
     * LoginEM pushes once, ignores the second Start, then fires the event; LoginEM alone does
     * nothing.
     */
    public static void recordClick(String name) {
        if (clickHistory.size() == 0 && name.equals("ob_welcome_click_start,Start")) {
            clickHistory.push(name);
        }
        if (clickHistory.size() == 1 &&
                clickHistory.peek().equals("ob_welcome_click_start,Start") &&
                name.equals("ob_welcome_click_start,LoginEM")) {
            MelvodexTracker.getInstance().trackEvent("ob_call_start_back_sign_in");
            clickHistory.clear();
        }
    }
    
    /**
     * Adapter for {@link WelcomeFragment#viewPager}
     */
    public class WelcomePagerAdapter extends PagerAdapter {
        /**
         * Set once page 0 is first created, so later re-creations of page 0 do not reset the
         * shared title and content views.
         */
        public boolean instantiated;
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the ImageView stays in pageImages and is added back when the
            // position is instantiated again.
            container.removeView((View) object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0 && !instantiated) {
                // If is the first item, initialize its content.
                pageImages.get(0).setImageResource(R.drawable.ob_image_1);
                titleView.setText(R.string.welcome_to_melvodex);
                contentView.setText(R.string.guidance_welcome_content);
                instantiated = true;
            }
            // Returns the very view it adds, which isViewFromObject depends on since it compares
            // identity.
            container.addView(pageImages.get(position));
            return pageImages.get(position);
        }
        
        @Override
        public int getCount() {
            // Fixed at five, matching pageImages, the dots and the listener's cases.
            return 5;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
