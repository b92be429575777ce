/*
 * Keeps the welcome pager's indicator dots, page image and caption in step with the page the user
 * lands on. It reads and writes WelcomeFragment's public views and currentPage, so the fragment
 * must have built pointLayout, pageImages and the text views before paging starts.
 */
package app.onboarding.welcome;

import androidx.viewpager.widget.ViewPager;

import com.boiseriders.R;

public class GuidancePageListener implements ViewPager.OnPageChangeListener {

    public final WelcomeFragment owner;

    public GuidancePageListener(WelcomeFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // NOT UTILIZED
    }

    @Override
    public void onPageSelected(int position) {
        owner.pointLayout.getChildAt(position).setEnabled(true);
        // owner.currentPage still holds the previous page here, so this turns off the old dot; it
        // is updated only after both dots are switched.
        owner.pointLayout.getChildAt(owner.currentPage).setEnabled(false);
        owner.currentPage = position;
        // Each page's drawable is set on selection, not when the pager creates the page, and the
        // shared title and content views are rewritten; cases 0 to 4 match the five pages, and any
        // other position changes only the dots.
        switch (position) {
            case 0:
                owner.pageImages.get(0).setImageResource(R.drawable.ob_image_1);
                owner.titleView.setText(R.string.welcome_to_melvodex);
                owner.contentView.setText(R.string.guidance_welcome_content);
                break;
            case 1:
                owner.pageImages.get(1).setImageResource(R.drawable.ob_image_2);
                owner.titleView.setText(R.string.guidance_photo_share_title);
                owner.contentView.setText(R.string.guidance_photo_share_content);
                break;
            case 2:
                owner.pageImages.get(2).setImageResource(R.drawable.ob_image_3);
                owner.titleView.setText(R.string.guidance_stay_connected_title);
                owner.contentView.setText(R.string.guidance_stay_connected_content);
                break;
            case 3:
                owner.pageImages.get(3).setImageResource(R.drawable.ob_image_4);
                owner.titleView.setText(R.string.guidance_community_title);
                owner.contentView.setText(R.string.guidance_community_content);
                break;
            case 4:
                owner.pageImages.get(4).setImageResource(R.drawable.ob_image_5);
                owner.titleView.setText(R.string.guidance_streamline_experience_title);
                owner.contentView.setText(R.string.guidance_streamline_experience_content);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // NOT UTILIZED
    }

}
