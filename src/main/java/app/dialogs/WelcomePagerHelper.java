/*
 * Supplies the pages of a four-page welcome ViewPager. The inner adapter reports four pages and
 * attaches one of the four held page views by position. It removes the view again when the pager
 * discards that page. getWelcomeCard inflates a card layout for page index 0 to 3 and fills its
 * title and image.
 */
package app.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;

import me.relex.circleindicator.CircleIndicator;

public class WelcomePagerHelper {
    public Activity activity;
    public ViewPager viewPager;
    public View pageOne;
    public View pageTwo;
    public View pageThree;
    public View pageFour;
    public PagerAdapter pagerAdapter;
    public CircleIndicator indicator;



    public WelcomePagerHelper(Activity activity, ViewPager viewPager, CircleIndicator indicator) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.indicator = indicator;
    }


    /**
     * The adapter reads pageOne through pageFour of the outer instance. They must hold views
     * before the pager asks for pages, because ViewGroup.addView rejects a null child.
     */
    public class WelcomePagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the page view itself, so a page matches by
            // identity.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(position == 0){
                container.addView(pageOne);
                return pageOne;
            }else if(position == 1){
                container.addView(pageTwo);
                return pageTwo;
            }else if(position == 2){
                container.addView(pageThree);
                return pageThree;
            }else {
                container.addView(pageFour);
                return pageFour;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A view can have only one parent, so removing it here lets the same page view be
            // added again when the pager recreates that position.
            container.removeView((View) object);
        }
    }

    public final View  getWelcomeCard(int currentPage){
        LayoutInflater inflater= LayoutInflater.from(activity);
        // Inflating against viewPager without attaching it applies the pager's layout params but
        // leaves the view unparented, ready for the adapter to add it.
        View convertView = inflater.inflate(R.layout.welcomcard_itemview, viewPager, false);
        TextView title = (TextView)convertView.findViewById(R.id.welcomecard_itemview_titletext);
        ImageView image = (ImageView)convertView.findViewById(R.id.welcomecard_itemview_iamgeview);
        // A page outside 0 to 3 keeps these defaults, so the card gets an empty title and image
        // resource id 0.
        int courseId = 0;
        String courseText = "";
        switch(currentPage){
            case 0:
                courseText = activity.getString(R.string.welcome_msg_1);
                courseId = R.drawable.welcome_1;
                break;
            case 1:
                courseText = activity.getString(R.string.welcome_msg_2);
                courseId = R.drawable.welcome_2;
                break;
            case 2:
                courseText = activity.getString(R.string.welcome_msg_3);
                courseId = R.drawable.welcome_3;
                break;
            case 3:
                courseText = activity.getString(R.string.welcome_msg_4);
                courseId = R.drawable.welcome_4;
                break;
        }


        title.setText(courseText);
        image.setImageResource(courseId);
        return convertView;
    }
}
