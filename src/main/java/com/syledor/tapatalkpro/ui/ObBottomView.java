/*
 * Bottom bar for onboarding with back and next buttons wired to click listeners that receive this
 * view. goBack lowers currentStep, logs a Back analytics event chosen by the new step, and then
 * moves the host activity's pager or finishes the activity. listener must be an
 * InterestBottomViewListener, whose activity goBack drives.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boiseriders.R;
import com.melvodex.base.analytics.MelvodexTracker;

import app.onboarding.interest.InterestBottomViewListener;
import app.onboarding.ui.BackClickListener;
import app.onboarding.ui.NextClickListener;
import app.core.ColorUtils;

public class ObBottomView extends RelativeLayout {

    public Context context;
    public View layout;
    /**
     * Starts at 0; goBack lowers it before any check and can take it to -1.
     */
    public int currentStep;
    public TextView nextButton;
    public TextView backButton;
    public BottomListener listener;

    public ObBottomView(Context context) {
        this(context, null);
    }

    public ObBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ObBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.layout = LayoutInflater.from(context).inflate(R.layout.guidance_bottom_page, this);

        backButton = layout.findViewById(R.id.tv_bottom_back);
        nextButton = layout.findViewById(R.id.tv_bottom_next);
        ColorUtils.applyThemeStyle(this.context, backButton);
        ColorUtils.applyThemeStyle(this.context, nextButton);
        backButton.setOnClickListener(new BackClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    public void goBack() {
        // Checks below use the decremented step; e.g. from 0 the step becomes -1,
        // ob_1st_category_click is logged and the activity finishes.
        --this.currentStep;
        int step = currentStep;
        InterestBottomViewListener bottomListener = (InterestBottomViewListener) listener;
        if (step == -1) {
            MelvodexTracker.getInstance().trackEventWithProperty("ob_1st_category_click", "Type", "Back");
        }
        if (step == 0 && bottomListener.activity.hasSecondCategory()) {
            MelvodexTracker.getInstance().trackEventWithProperty("ob_2nd_category_click", "Type", "Back");
        }
        // The forum event fires for step 1 when a second category exists and for step 0 when it
        // does not.
        if (step == 1 && bottomListener.activity.hasSecondCategory()
                || step == 0 && !bottomListener.activity.hasSecondCategory()) {
            MelvodexTracker.getInstance().trackEventWithProperty("ob_forum_click", "Type", "Back");
        }
        if (step < 0) {
            bottomListener.activity.finish();
        } else if (step == 1 && !bottomListener.activity.hasSecondCategory()) {
            // without a second category page, step back one page further
            bottomListener.activity.viewPager.setCurrentItem(step - 1);
            // Also lowers the activity's bottomView counter; e.g. with no second category and
            // currentStep 2, page 0 is shown and that counter drops once more.
            bottomListener.activity.bottomView.currentStep--;
        } else {
            bottomListener.activity.viewPager.setCurrentItem(step);
        }
        bottomListener.activity.refreshBottomView(true);
    }

    public void setListener(BottomListener listener) {
        this.listener = listener;
    }

    /**
     * Has no methods; goBack casts the listener to InterestBottomViewListener, so any other
     * implementation throws ClassCastException.
     */
    public interface BottomListener {
    }
}
