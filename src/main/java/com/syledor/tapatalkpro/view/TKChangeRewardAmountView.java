/*
 * A plus/minus stepper that holds a count between 1 and maxAmount, shown in a text view between
 * two buttons whose background and text colour show which direction can still move. A tap goes
 * through onClick for a single step. A long press starts a RepeatThread that posts a message every
 * 100 ms to AmountHandler, which applies the step on the handler's looper. Every change to the
 * count goes through setAmount; an out-of-range request leaves the count unchanged, restyles the
 * buttons for that bound and cancels the repeating threads, which is how auto-repeat stops at 1 or
 * maxAmount.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boiseriders.R;

import app.main.core.listener.AddButtonTouchListener;
import app.main.core.listener.SubButtonTouchListener;
import app.core.ColorUtils;

import java.lang.ref.SoftReference;

public class TKChangeRewardAmountView extends LinearLayout implements View.OnClickListener {

    public TextView amountText;
    public Button addButton;
    public Button subButton;
    /**
     * Starts at 1, the lower bound; setAmount stores only values within 1..maxAmount.
     */
    public volatile int amount = 1;
    public int maxAmount = Integer.MAX_VALUE;

    public GestureDetector.SimpleOnGestureListener addGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            // Marks any earlier add thread as cancelled before starting another, so the old thread
            // stops posting after its current iteration.
            if (addRepeatThread != null) {
                addRepeatThread.cancelled = true;
            }
            addRepeatThread = new RepeatThread(TKChangeRewardAmountView.this, true);
            addRepeatThread.start();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // Lifting the finger ends the add repeat; onSingleTapConfirmed below also stops the
            // subtract thread.
            if (addRepeatThread != null) {
                addRepeatThread.cancelled = true;
            }
            return super.onSingleTapUp(ev);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            stopRepeatTasks(TKChangeRewardAmountView.this);
            return super.onSingleTapConfirmed(e);
        }
    };

    /**
     * Mirror of addGestureListener for the minus button, driving subRepeatThread with subtract
     * steps.
     */
    public GestureDetector.SimpleOnGestureListener subGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public void onLongPress(MotionEvent e) {
            if (subRepeatThread != null) {
                subRepeatThread.cancelled = true;
            }
            subRepeatThread = new RepeatThread(TKChangeRewardAmountView.this, false);
            subRepeatThread.start();
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            if (subRepeatThread != null) {
                subRepeatThread.cancelled = true;
            }
            return super.onSingleTapUp(ev);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            stopRepeatTasks(TKChangeRewardAmountView.this);
            return super.onSingleTapConfirmed(e);
        }
    };

    public RepeatThread addRepeatThread;
    public RepeatThread subRepeatThread;
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructed the view, and setAmount runs there.
     */
    public AmountHandler handler;

    public static void stopRepeatTasks(TKChangeRewardAmountView view) {
        view.cancelRepeatTasks();
    }

    public int enabledBackground;
    public int disabledBackground;
    public int enabledTextColor;
    public int disabledTextColor;

    public TKChangeRewardAmountView(Context context) {
        this(context, null);
    }

    public TKChangeRewardAmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKChangeRewardAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(getContext(), R.layout.common_layout_change_reward_amount, this);
        subButton = findViewById(R.id.sub_btn);
        subButton.setOnClickListener(this);
        addButton = findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        enabledBackground = ColorUtils.getThemedResId(getContext(), R.drawable.bg_kin_add_or_sub_reward_amount_enable_light, R.drawable.bg_kin_add_or_sub_reward_amount_enable_dark);
        disabledBackground = ColorUtils.getThemedResId(getContext(), R.drawable.bg_kin_add_or_sub_reward_amount_disable_light, R.drawable.bg_kin_add_or_sub_reward_amount_disable_dark);
        enabledTextColor = ColorUtils.getThemedColor(getContext(), R.color.common_kin_add_or_sub_reward_text_color_enable_light, R.color.common_kin_add_or_sub_reward_text_color_enable_dark);
        disabledTextColor = ColorUtils.getThemedColor(getContext(), R.color.common_kin_add_or_sub_reward_text_color_disable_light, R.color.common_kin_add_or_sub_reward_text_color_disable_dark);

        // Initial styling for a count of 1: plus usable, minus greyed.
        setAddButtonEnabled();
        setSubButtonDisabled();
        amountText = findViewById(R.id.amount_text);
        setAmount(1);
        handler = new AmountHandler(this);

        GestureDetector addDetector = new GestureDetector(getContext(), addGestureListener);
        addButton.setOnTouchListener(new AddButtonTouchListener(this, addDetector));

        GestureDetector subDetector = new GestureDetector(getContext(), subGestureListener);
        subButton.setOnTouchListener(new SubButtonTouchListener(this, subDetector));
    }

    public final void setAmount(int amount) {
        // Example with maxAmount 5: setAmount(3) stores 3 and enables both buttons; setAmount(5)
        // stores 5 and greys plus; setAmount(6) keeps 5, greys plus and cancels the repeat
        // threads.
        if (amount > 0 && amount <= maxAmount) {
            this.amount = amount;
            // Only 1 can reach this branch, since values below 1 are rejected above.
            if (this.amount <= 1) {
                setAddButtonEnabled();
                setSubButtonDisabled();
            } else if (this.amount >= maxAmount) {
                addButton.setBackgroundResource(disabledBackground);
                addButton.setTextColor(disabledTextColor);
                setSubButtonEnabled();
            } else {
                setAddButtonEnabled();
                setSubButtonEnabled();
            }
            amountText.setText(String.valueOf(this.amount));
        } else {
            // For a rejected value, the buttons are styled for the bound that was crossed: 0 or
            // less means the bottom, and anything above maxAmount means the top.
            if (amount <= 0) {
                setAddButtonEnabled();
                setSubButtonDisabled();
            } else {
                addButton.setBackgroundResource(disabledBackground);
                addButton.setTextColor(disabledTextColor);
                setSubButtonEnabled();
            }
            // Stops auto-repeat once a long press runs past either bound.
            cancelRepeatTasks();
        }
    }

    public final void setAddButtonEnabled() {
        addButton.setBackgroundResource(enabledBackground);
        addButton.setTextColor(enabledTextColor);
    }

    public final void setSubButtonEnabled() {
        subButton.setBackgroundResource(enabledBackground);
        subButton.setTextColor(enabledTextColor);
    }

    public final void setSubButtonDisabled() {
        subButton.setBackgroundResource(disabledBackground);
        subButton.setTextColor(disabledTextColor);
    }

    /**
     * Only sets flags; each thread exits when its loop next tests the flag, and a step message
     * already queued is still handled.
     */
    public final void cancelRepeatTasks() {
        if (addRepeatThread != null) {
            addRepeatThread.cancelled = true;
        }
        if (subRepeatThread != null) {
            subRepeatThread.cancelled = true;
        }
    }

    public int getAmount() {
        // Reads the displayed text, which setAmount updates together with amount, so it matches
        // the field for every accepted value.
        return Integer.parseInt(amountText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // A click ends any running repeat before applying its single step.
        cancelRepeatTasks();
        switch (v.getId()) {
            case R.id.sub_btn:
                // From 1 this requests 0, which setAmount rejects, so the count stays at 1.
                setAmount(amount - 1);
                break;
            case R.id.add_btn:
                setAmount(amount + 1);
                break;
            default:
                break;
        }
    }

    public static class AmountHandler extends Handler {
        /**
         * Held softly so a pending message does not keep the view strongly reachable; once it has
         * been cleared, the message is dropped.
         */
        public SoftReference<TKChangeRewardAmountView> viewRef;

        public AmountHandler(TKChangeRewardAmountView view) {
            viewRef = new SoftReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null)
                return;

            switch (msg.what) {
                case 1:
                    viewRef.get().setAmount(viewRef.get().amount + 1);
                    break;
                case 2:
                    viewRef.get().setAmount(viewRef.get().amount - 1);
                default:
                    break;
            }
        }
    }

    public static class RepeatThread extends Thread {
        public SoftReference<TKChangeRewardAmountView> viewRef;
        public boolean add = false;
        /**
         * Set by cancelRepeatTasks and the gesture listeners, and read by this thread's loop once
         * per iteration.
         */
        public boolean cancelled = false;

        public RepeatThread(TKChangeRewardAmountView view, boolean add) {
            viewRef = new SoftReference<>(view);
            this.add = add;
        }

        @Override
        public void run() {
            // Every 100 ms post a step (1 = add, 2 = subtract) until cancelled
            while (!cancelled) {
                try {
                    Thread.sleep(100);
                } catch (Exception ignored) {
                } finally {
                    // Runs after every sleep, including one cut short by an exception, but only
                    // while the view is still reachable.
                    if (viewRef != null && viewRef.get() != null)
                        viewRef.get().handler.sendEmptyMessage(add ? 1 : 2);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeat threads when the view leaves the window, so they stop posting steps.
        cancelRepeatTasks();
    }

    /**
     * Does not clamp the current amount or restyle the buttons; that waits for the next setAmount
     * call.
     */
    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }
}
