// Stand-in for the display-ads SDK renamed com.calsavex.ads (no artifact of it is served): measures, every
// interval, how much of a view is on screen (0-100) and which edge shows, and tells listeners.
package com.calsavex.ads.ads.components;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewabilityMeasurer {
    /** Which part of the view is on screen. */
    public enum POSISTION {
        NOT_VISIBLE,
        TOP_IS_VISIBLE,
        BOTTOM_IS_VISIBLE,
        FULLY_VISIBLE
    }

    /** Told each measurement. */
    public abstract static class MeasurementListener {
        public abstract void onMeasured(int visiblePercent, POSISTION position);
    }

    private final long intervalMs;
    private final List<MeasurementListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<View> viewRef = new WeakReference<>(null);
    private boolean running;
    private int visiblePercent;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            View view = viewRef.get();
            if (!running || view == null) {
                running = false;
                return;
            }
            measure(view);
            handler.postDelayed(this, intervalMs);
        }
    };

    public ViewabilityMeasurer(long intervalMs) {
        this.intervalMs = Math.max(1L, intervalMs);
    }

    public void addListener(MeasurementListener listener) {
        listeners.add(listener);
    }

    public void start(View view) {
        viewRef = new WeakReference<>(view);
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** The share of the view (0-100) on screen at the last measurement. */
    public int getVisiblePercent() {
        return visiblePercent;
    }

    /** Whether the view is attached, shown and has some part on screen. */
    public static boolean isOnScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    void measure(View view) {
        int percent = 0;
        POSISTION position = POSISTION.NOT_VISIBLE;
        Rect visible = new Rect();
        if (view.isShown() && view.getHeight() > 0 && view.getWidth() > 0 && view.getGlobalVisibleRect(visible)) {
            long area = (long) view.getWidth() * view.getHeight();
            percent = (int) (100L * visible.width() * visible.height() / area);
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            boolean topShown = visible.top <= loc[1];
            boolean bottomShown = visible.bottom >= loc[1] + view.getHeight();
            position = topShown && bottomShown ? POSISTION.FULLY_VISIBLE
                    : bottomShown ? POSISTION.BOTTOM_IS_VISIBLE : POSISTION.TOP_IS_VISIBLE;
        }
        visiblePercent = percent;
        for (MeasurementListener l : new ArrayList<>(listeners)) {
            l.onMeasured(percent, position);
        }
    }
}
