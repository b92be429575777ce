/*
 * A SwipeRefreshLayout that can stop its own spinner. When refreshing is switched on with
 * timeOutEnabled set and a timer present, it schedules a TimeoutTask, which runs on the timer
 * thread after refreshingTimeOut ms. The task posts message 0 to a TimeoutHandler bound to the
 * main looper, and the handler calls setRefreshing(false) there. Both hold the layout weakly, so
 * if the layout has been collected, nothing further happens.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimeOutAbleSwipeRefreshLayout extends SwipeRefreshLayout
{
    public TimeOutAbleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TimeOutAbleSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Milliseconds; 10 * 1000 is ten seconds.
     */
    public long refreshingTimeOut = 10 * 1000;

    public void setRefreshingTimeOut(long refreshingTimeOut)
    {
        this.refreshingTimeOut = refreshingTimeOut;
    }

    public boolean timeOutEnabled;

    public Timer timer;


    @Override
    public void setRefreshing(boolean refreshing)
    {
        super.setRefreshing(refreshing);
        // Each call with refreshing true schedules its own task.
        if(refreshing && timeOutEnabled){
            if(timer!=null)
                timer.schedule(new TimeoutTask(this), refreshingTimeOut);
        }
    }

    public static class TimeoutHandler extends Handler {
        public WeakReference<TimeOutAbleSwipeRefreshLayout> layoutRef;

        public TimeoutHandler(Looper looper, TimeOutAbleSwipeRefreshLayout layout) {
            super(looper);
            layoutRef = new WeakReference<>(layout);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (layoutRef != null && layoutRef.get()!=null){
                    switch (msg.what) {
                        case 0:
                            // Goes back through the override with false, so no further timeout is
                            // scheduled.
                            layoutRef.get().setRefreshing(false);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static class TimeoutTask extends TimerTask{
        public WeakReference<TimeOutAbleSwipeRefreshLayout> layoutRef;

        public TimeoutTask(TimeOutAbleSwipeRefreshLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {
            // Runs on the timer thread; stop refreshing on the main thread
            if ((layoutRef != null) && (layoutRef.get() != null)) {
                // A new main-looper handler is created for each firing, so the layout is touched
                // only on the main thread.
                TimeoutHandler handler = new TimeoutHandler(Looper.getMainLooper(), layoutRef.get());
                handler.sendEmptyMessage(0);
            }
        }
    }
}
