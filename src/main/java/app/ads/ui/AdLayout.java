/*
 * Wraps ad content in a RelativeLayout container, runs a close countdown and reveals the container
 * once it is on screen. startCloseDelay turns the "closeButtonDelay" milliseconds into whole
 * seconds and runs a CountDownTimer that redraws and pulses the close text once per second. When
 * the timer finishes, or when no delay is set, setupCloseButton turns the text into an "X" that
 * calls destroy and then the close listener, and fires the ready listener. showWhenVisible keeps
 * rescheduling itself until the container is visible, then animates or shows it and calls the
 * complete listener.
 */
package app.ads.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class AdLayout extends AdConfig {
    public Context context;
    public View contentView;
    public RelativeLayout container;
    public CloseButton closeControl;
    public OnCloseListener closeListener;
    public OnCompleteListener completeListener;
    public OnReadyListener readyListener;
    /**
     * Only one countdown runs at a time, because startCountdown cancels any earlier timer before
     * replacing this reference.
     */
    public CountDownTimer closeTimer;


    public AdLayout(Context context) {
        super();
        // Every view built here uses the application context rather than the context passed in.
        this.context = context.getApplicationContext();
        container = new RelativeLayout(this.context);
        // Forces left-to-right layout so child positions do not mirror under right-to-left
        // locales.
        container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public abstract static class OnCloseListener {
        public abstract void onClose();
    }
    public abstract static class OnReadyListener {
        public abstract void onReady();
    }
    public abstract static class OnCompleteListener {
        public abstract void onComplete();
    }

    public class CloseButton {
        public CloseText closeButton = null;
        public RelativeLayout closeContainer = null;
        public int secondsLeft = 0;
        /**
         * Seconds already drawn on the close text. The timer ticks four times a second, so this
         * list stops a number from being redrawn and pulsed more than once.
         */
        public ArrayList<Integer> shownSeconds;
        public CloseDelayTask showTask = null;

        public CloseButton() {
            shownSeconds = new ArrayList<>();

            closeButton = new CloseText(context);
            closeContainer = new RelativeLayout(context);
        }

        public class CloseDelayTask implements Runnable {
            @Override
            public void run() {
                // Inserts the close container at index 1, above the first child, then removes any
                // pending post of showTask. The container must already have at least one child, or
                // addView throws IndexOutOfBoundsException.
                RelativeLayout parent = outer().container;
                if (parent != null) {
                    parent.addView(closeContainer, 1);
                    outer().container.removeCallbacks(showTask);
                }
            }
        }

        /** Starts the close countdown over: no second has been shown yet. */
        public void reset() {
            secondsLeft = 0;
            shownSeconds.clear();
        }

        public class CloseText extends TextView {
            public CloseText(Context context) {
                super(context);
            }
        }

        /**
         * Builds the timer but does not start it, so the caller must call closeTimer.start()
         * afterwards, as startCloseDelay does.
         */
        public final void startCountdown() {
            if (closeTimer != null) {
                closeTimer.cancel();
            }

            // The duration comes from secondsLeft, so 5 gives 5000 ms, ticking every 250 ms.
            closeTimer = new CountDownTimer(secondsLeft * 1000, 250) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (outer().closeControl == null || closeButton == null) {
                        return;
                    }

                    // Rounds the remaining time up to whole seconds: 4750 ms and 4001 ms both show
                    // 5, and 3999 ms shows 4.
                    int seconds = (int)Math.ceil((float)millisUntilFinished/1000.0);
                    secondsLeft = seconds;

                    if(shownSeconds.contains(seconds)) {
                        return;
                    }

                    if (outer().closeControl == null || closeButton == null) {
                        return;
                    }

                    shownSeconds.add(seconds);
                    // The digits themselves are used as the format string and contain no
                    // specifiers, so the text is just the number.
                    closeButton.setText(
                            String.format(Locale.getDefault(), Integer.toString(secondsLeft))
                    );


                    // Shrinks to 95% around the centre for 500 ms, then growBack grows back for 500
                    // ms. The pulse lasts one second.
                    ScaleAnimation shrink = new ScaleAnimation(
                            1, (float) 0.95,
                            1, (float) 0.95,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                    );
                    shrink.setDuration(500);
                    shrink.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            ScaleAnimation growBack = new ScaleAnimation(
                                    (float) 0.95, 1,
                                    (float) 0.95, 1,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f
                            );
                            growBack.setDuration(500);
                            // destroy may null the text during the 500 ms shrink, so it is checked
                            // again before the grow-back starts.
                            if(closeButton != null){
                                closeButton.startAnimation(growBack);
                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    closeButton.startAnimation(shrink);

                }
                @Override
                public void onFinish() {
                    // A fresh list lets a later countdown show every second again. The control
                    // then switches to its "X" state.
                    shownSeconds = new ArrayList<>();
                    setupCloseButton();
                }
            };
        }

        public final void startCloseDelay() {
            // Whether the key is present decides the path, not its value. Integer division drops
            // the remainder: 5000 gives 5 and 2500 gives 2. A value of 999 gives 0, and a
            // zero-length CountDownTimer calls onFinish straight from start.
            if (intSettings.containsKey("closeButtonDelay")) {
                secondsLeft = getInt("closeButtonDelay") / 1000;
                startCountdown();
                // This must follow startCountdown, because closeTimer is only built there.
                closeTimer.start();
            } else {
                setupCloseButton();
            }
        }

        /**
         * Makes an oval with a 6 px white stroke and alpha 230 out of 255, shaded top to bottom
         * through the given colours, and replaces the close text's background.
         */
        public final void applyGradientBackground(int colors[]) {
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colors);
            gd.setShape(GradientDrawable.OVAL);
            gd.setStroke(6, Color.WHITE);
            gd.setAlpha(230);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

            closeButton.setBackground(gd);
        }


        /**
         * Lets nested classes and anonymous callbacks reach the enclosing AdLayout's fields.
         */
        final AdLayout outer() {
            return AdLayout.this;
        }

    }

    /**
     * Returns at once when there is no close control or its text has been nulled by destroy.
     */
    public void setupCloseButton() {
        if (closeControl == null || closeControl.closeButton == null) {
            return;
        }

        if (closeControl.outer().closeControl != null) {
            // Clears the countdown, shows "X" on a dark-gray-to-black gradient and drops earlier
            // click listeners from the text and its container.
            closeControl.secondsLeft = 0;
            closeControl.closeButton.setText("X");
            closeControl.applyGradientBackground(new int[]{Color.DKGRAY, Color.BLACK});
            closeControl.closeButton.setOnClickListener(null);
            closeControl.closeContainer.setOnClickListener(null);
        }

        // destroy runs before the close listener, so by the time the listener runs the container,
        // content view and context are already null.
        closeControl.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // The ready listener fires on every call that gets past the first guard, either after the
        // countdown or at once when no delay is set.
        if (readyListener != null) {
            readyListener.onReady();
        }
    }



    /**
     * Requires closeControl to be set. Afterwards showWhenVisible returns early because container
     * is null, and pxToDp cannot be used because contentView is gone.
     */
    public void destroy() {
        closeControl.closeButton = null;
        closeControl.closeContainer = null;

        // A content view that is a ViewGroup is blacked out and emptied before the reference is
        // dropped.
        if (contentView != null && contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).setBackgroundColor(Color.BLACK);
            ((ViewGroup) contentView).removeAllViews();
        }

        contentView = null;
        container = null;
        context = null;
    }

    /**
     * Needs contentView to be set. It computes px * 160 / dpi with integer division: 300 px at 480
     * dpi gives 100, and 100 px at 420 dpi gives 38.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = contentView.getResources().getDisplayMetrics();
        int dpi = displayMetrics.densityDpi;
        // Some devices report 0 for densityDpi, so the value is rebuilt from the density scale,
        // where 3.0 gives 480.
        if (dpi == 0) {
            dpi = (int) (displayMetrics.density * 160f);
        }
        // If both values are 0, the division throws ArithmeticException, and the pixel count is
        // returned unchanged.
        try {
            return px * 160 / dpi;
        } catch (Exception e) {
            e.printStackTrace();
            return px;
        }
    }

    public static void showWhenVisible(final AdLayout overlay, int timeoutMs) {
        if (overlay.container == null) {
            return;
        }
        final Rect hitRect = new Rect();
        // getHitRect fills the rect with the container's bounds. getLocalVisibleRect then
        // overwrites it with the visible part and returns false when none of the container is on
        // screen.
        overlay.container.getHitRect(hitRect);

        if (!overlay.container.getLocalVisibleRect(hitRect)) {
            // new Handler() binds to the current thread's Looper, so this must run on a looper
            // thread. The retry passes the same timeout, so polling continues every timeoutMs
            // until the container is visible or destroy clears it.
            Handler expandHandler = new Handler();
            expandHandler.postDelayed(new DelayedOverlayShow(overlay, timeoutMs), timeoutMs);
            return;
        }

        if (overlay.container != null) {
            // With "rotate", an "mraidAd" container slides in from one full width to the right
            // over 800 ms. Any other container turns about the Y axis from 270 to 360 degrees over
            // 1200 ms. OverlayAnimatorListener shows it at the start and reports completion at the
            // end.
            if (overlay.getBool("rotate")) {
                ObjectAnimator firstRotation;
                if (overlay.getBool("mraidAd")) {
                    firstRotation = ObjectAnimator.ofFloat(overlay.container,
                            "translationX",
                            overlay.container.getWidth(), 0);
                    firstRotation.setDuration(800);
                } else {
                    firstRotation = ObjectAnimator.ofFloat(overlay.container, "rotationY", 270, 360);
                    firstRotation.setDuration(1200);
                }

                firstRotation.setInterpolator(new AccelerateDecelerateInterpolator());
                firstRotation.addListener(new OverlayAnimatorListener(overlay));
                firstRotation.start();
            } else {
                // Without rotation, the container appears and completion is reported straight
                // away.
                overlay.container.setVisibility(View.VISIBLE);

                if (overlay.completeListener != null) {
                    overlay.completeListener.onComplete();
                }
            }
        }
    }
}
