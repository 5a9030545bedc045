/*
 * Shows the current time in a SimpleDateFormat pattern and keeps it current in two ways. One
 * static background thread runs every task in a shared list about once a second. Each attached
 * view also registers a receiver for the system's time tick, time-set and timezone broadcasts.
 * Attaching adds the view's refresh task to the shared list and detaching removes it, so the
 * thread only ticks attached views. Changing the pattern rebuilds the formatter and posts a
 * refresh to the UI thread.
 */
package com.syviza.commons.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syviza.commons.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClockTextView extends TextView {

    public static final String TAG = "ClockTextView";

    String regular = "yyyyMMdd HH:mm:ss";

    /**
     * A single thread serves every instance. It starts when the class loads and loops forever,
     * even when no view is attached.
     */
    private static TimeTickThread mTimeChangeThread = new TimeTickThread();

    /**
     * The copy-on-write list lets the tick thread iterate while the UI thread adds and removes
     * tasks on attach and detach, without a ConcurrentModificationException.
     */
    private static List<Runnable> timerTickTasks = new CopyOnWriteArrayList<Runnable>();

    static {
        try {
            mTimeChangeThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This constructor skips init(), so the default pattern is used until setDateFormat is
     * called.
     */
    public ClockTextView(Context context) {
        super(context);
        mSimpleDateFormat = new SimpleDateFormat(regular);
    }

    private static class TimeTickThread extends Thread {

        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            try {
                // align the first tick to the next full second
                currentTimeMillis = currentTimeMillis % 1000L;
                Thread.sleep(1000L - currentTimeMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (true) {
                try {
                    Thread.sleep(1000);
                    for (Runnable runnable : timerTickTasks) {
                        // Tasks run on this background thread, not the UI thread. An exception
                        // from one task skips the rest of that tick's tasks, but the loop keeps
                        // going.
                        runnable.run();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 时间变化接收器.
     */
    private final BroadcastReceiver mIntentReceiver = new ClockTimeChangeReceiver(ClockTextView.this);

    /**
     * 注册接收器.
     */
    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // This is called from onAttachedToWindow after super, so the view's handler exists.
        // Broadcasts are then delivered on that handler's thread.
        getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
    }

    /**
     * 退出接收器.
     */
    private void unregisterReceiver() {
        // This only works after a matching registerReceiver, which the attach/detach pairing
        // provides.
        getContext().unregisterReceiver(mIntentReceiver);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClockTextView);
        try {
            // A value of -1 means the attribute is absent, so the default pattern is kept.
            int dateFormatId = a.getResourceId(R.styleable.ClockTextView_date_format, -1);
            if (-1 != dateFormatId) {
                regular = getContext().getResources().getString(dateFormatId);
            }
        } finally {
            a.recycle();
        }
        mSimpleDateFormat = new SimpleDateFormat(regular);
        // The refresh is posted rather than run directly, so the formatter is already in place
        // when it runs.
        onTimeChanged();
    }

    SimpleDateFormat mSimpleDateFormat;

    public void setDateFormat(String dateFormat) {
        this.regular = dateFormat;
        // A malformed pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException.
        this.mSimpleDateFormat = new SimpleDateFormat(regular);
        onTimeChanged();
    }

    public String getDateFormat() {
        return regular;
    }

    private Runnable mTimeTickTask = new ClockRefreshRunnable(this);

    /**
     * 通知时间已经变化.
     */
    final void onTimeChanged() {
        post(new ClockTickRunnable(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.registerReceiver();
        timerTickTasks.add(mTimeTickTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.unregisterReceiver();
        timerTickTasks.remove(mTimeTickTask);
    }

    public ClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ClockTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
