/*
 * Draws a floating page bar with first, previous, next and last buttons around a "current/total"
 * label, themed for light or dark mode. The constructor inflates the layout, colors it and sends
 * every button click to onClick. updatePageState stores the 1-based current page and page count,
 * updates the label and the enabled or disabled icons, and shows previous and next only for more
 * than 30 pages. onClick does nothing until a page count and an ItemDecorationListener are set,
 * then forwards each click to a listener method.
 */
package com.melvodex.postlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.boiseriders.R;
import app.post.callback.ItemDecorationListener;
import app.core.ColorUtils;
import app.core.DeviceUtils;

public class FloatingPageNavigationView extends FrameLayout implements View.OnClickListener {
    public View nextPageButton;
    public View previousPageButton;
    public TextView pageNumText;
    public ImageView previousPageIcon;
    public ImageView nextPageIcon;
    public ImageView lastPostIcon;
    public ImageView firstPageIcon;
    public View dividerOne;
    public View dividerFour;

    /**
     * Page numbers start at 1; totalPages stays 0 until updatePageState runs.
     */
    public int currentPage;
    public int totalPages;
    public ItemDecorationListener listener;

    public Animation scaleDownAnimation;
    public Animation scaleUpAnimation;

    /**
     * Chains to the three-argument constructor, which does all setup.
     */
    public FloatingPageNavigationView(Context context) {
        this(context, null);
    }

    public void updatePageState(int currentPage, int totalPages) {
        // page are start from index 1
        this.currentPage = currentPage;
        this.totalPages = totalPages;

        // Page 3 of 12 shows "3/12".
        pageNumText.setText(String.format("%s/%s", currentPage, totalPages));

        // On page 1 the first and previous icons switch to disabled drawables, matching onClick,
        // which ignores those buttons there.
        if (currentPage == 1) {
            // In light theme the drawables without the _dark suffix are used, and in dark theme
            // the _dark ones.
            firstPageIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.floating_page_arrow_disable : R.drawable.floating_page_arrow_disable_dark);
            previousPageIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.previous_page_disable : R.drawable.previous_page_disable_dark);
        } else {
            firstPageIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.floating_page_arrow : R.drawable.floating_page_arrow_dark);
            previousPageIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.previous_page : R.drawable.previous_page_dark);
        }

        // On the last page the last and next icons look disabled; a 1/1 thread disables all four.
        if (currentPage == totalPages) {
            lastPostIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.floating_page_arrow_disable : R.drawable.floating_page_arrow_disable_dark);
            nextPageIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.previous_page_disable : R.drawable.previous_page_disable_dark);
        } else {
            lastPostIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.floating_page_arrow : R.drawable.floating_page_arrow_dark);
            nextPageIcon.setImageResource(DeviceUtils.isLightTheme(getContext()) ? R.drawable.previous_page : R.drawable.previous_page_dark);
        }

        // With 31 pages previous, next and their outer dividers show; with 30 or fewer they are
        // GONE and take no space.
        if (totalPages > 30) {
            previousPageButton.setVisibility(VISIBLE);
            nextPageButton.setVisibility(VISIBLE);
            dividerOne.setVisibility(VISIBLE);
            dividerFour.setVisibility(VISIBLE);
        } else {
            previousPageButton.setVisibility(GONE);
            nextPageButton.setVisibility(GONE);
            dividerOne.setVisibility(GONE);
            dividerFour.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Guards clicks made before updatePageState has given a page count.
        if (totalPages == 0) return;

        if (listener == null) return;

        // Dispatches by view id; the label click has no page guard and sends the current page's
        // group index on any page.
        int id = v.getId();
        if (id == R.id.view_first_post_btn) {
            // The first-post button is ignored on page 1, else asks the listener to refresh.
            if (currentPage == 1) return;

            listener.refresh();
        } else if (id == R.id.view_previous_page) {
            // Ignored on page 1; otherwise sends the zero-based group of ten pages holding the
            // current page, so page 23 gives (23 - 1) / 10 = 2 and pages 1 to 10 give 0.
            if (currentPage == 1) return;

            // page are start from index 1
            listener.move((currentPage - 1) / 10);
        } else if (id == R.id.view_next_page) {
            // Ignored on the last page; sends the same group index, so page 10 of 40 gives 0.
            if (currentPage == totalPages) return;

            // page are start from index 1
            listener.remove((currentPage - 1) / 10);
        } else if (id == R.id.view_last_post_btn) {
            // The last-post button is ignored on the last page, else asks the listener to reset.
            if (currentPage == totalPages) return;

            listener.reset();
        } else if (id == R.id.post_num_text) {
            // page are start from index 1
            listener.select((currentPage - 1) / 10);
        }
    }

    public void setOnFloatingPageNavigationListener(ItemDecorationListener listener) {
        // Replaces any earlier listener; null makes onClick return early.
        this.listener = listener;
    }

    public FloatingPageNavigationView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public FloatingPageNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added to this frame as a child.
        View view = mInflater.inflate(R.layout.layout_floating_page_nav, this, false);
        addView(view);
        view.setBackground(ColorUtils.getThemedDrawable(context, R.drawable.floating_page_nav, R.drawable.floating_page__nav_dark));

        View firstPostButton = view.findViewById(R.id.view_first_post_btn);
        // Only the icons are kept in fields, since updatePageState swaps their drawables, while
        // the button views are needed just to attach listeners.
        firstPageIcon = view.findViewById(R.id.view_first_post_icon);

        View lastPostButton = view.findViewById(R.id.view_last_post_btn);
        lastPostIcon = view.findViewById(R.id.view_last_post_icon);

        pageNumText = view.findViewById(R.id.post_num_text);
        pageNumText.setTextColor(ColorUtils.getThemedColor(getContext(), R.color.text_gray_6e, R.color.all_white));

        previousPageButton = view.findViewById(R.id.view_previous_page);
        previousPageIcon = view.findViewById(R.id.view_previous_page_icon);

        nextPageButton = view.findViewById(R.id.view_next_page);
        nextPageIcon = view.findViewById(R.id.view_next_page_icon);

        // All four dividers get the same themed color; only the first and fourth are kept, since
        // updatePageState hides them along with previous and next.
        dividerOne = view.findViewById(R.id.divider1);
        dividerOne.setBackgroundColor(ColorUtils.getThemedColor(getContext(), R.color.divider6_l, R.color.text_gray_a8));
        View dividerTwo = view.findViewById(R.id.divider2);
        dividerTwo.setBackgroundColor(ColorUtils.getThemedColor(getContext(), R.color.divider6_l, R.color.text_gray_a8));
        View dividerThree = view.findViewById(R.id.divider3);
        dividerThree.setBackgroundColor(ColorUtils.getThemedColor(getContext(), R.color.divider6_l, R.color.text_gray_a8));
        dividerFour = view.findViewById(R.id.divider4);
        dividerFour.setBackgroundColor(ColorUtils.getThemedColor(getContext(), R.color.divider6_l, R.color.text_gray_a8));

        scaleUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_up);
        scaleDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_scale_down);

        // Every button routes to onClick, which tells them apart by id.
        firstPostButton.setOnClickListener(this);
        lastPostButton.setOnClickListener(this);
        previousPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        pageNumText.setOnClickListener(this);
    }

}
