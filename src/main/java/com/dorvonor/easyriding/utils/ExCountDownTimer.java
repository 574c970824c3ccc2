package com.dorvonor.easyriding.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class ExCountDownTimer {

    /**
     * Duration of the countdown in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis between checks; 0 means wait until done
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *                       until the countdown is done and {@link OnTimeOutListener#onFinish()} is called.
     * @param listener         The callback invoked when the countdown is done
     */
    public ExCountDownTimer(long millisInFuture, OnTimeOutListener listener) {
        mMillisInFuture = millisInFuture;
        // The interval is always 0 here, so the handler takes the last branch and waits out the
        // remaining time in one delayed message.
        mCountdownInterval = 0;
        onTimeOutListener = listener;
    }


    public interface OnCountDownListener {
    }

    public interface OnTimeOutListener{
        void onFinish();
    }

    private OnTimeOutListener onTimeOutListener;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // This locks the same monitor as start(), so a tick never sees a half-updated deadline
            // or cancel flag.
            synchronized (ExCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                // elapsedRealtime keeps counting through deep sleep and ignores wall-clock
                // changes, so the deadline does not drift when the clock is reset.
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                // Once the deadline has passed, onFinish runs and no further message is queued, so
                // the countdown ends here.
                if (millisLeft <= 0) {
                    if (onTimeOutListener != null) {
                        onTimeOutListener.onFinish();
                    }
                } else if (mCountdownInterval != 0) {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    if (millisLeft < mCountdownInterval) {
                        // just delay until done
                        delay = millisLeft - lastTickDuration;

                        if (delay < 0) delay = 0;
                    } else {
                        delay = mCountdownInterval - lastTickDuration;

                        // skip to the next interval if this one is already over
                        while (delay < 0) delay += mCountdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(1), delay);

                } else {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(1), millisLeft);
                }
            }
        }
    };

    /**
     * Start the countdown.
     */
    public synchronized final ExCountDownTimer start() {
        // start() clears the cancel flag and computes a fresh deadline from now.
        mCancelled = false;
        // A duration of zero or less calls onFinish at once on the caller's thread, and no message
        // is ever sent.
        if (mMillisInFuture <= 0) {
            if (onTimeOutListener != null) {
                onTimeOutListener.onFinish();
            }
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first message runs immediately, and the handler works out the remaining wait from
        // mStopTimeInFuture. A message of an earlier start is removed, so one countdown runs.
        mHandler.removeMessages(1);
        mHandler.sendMessage(mHandler.obtainMessage(1));
        return this;
    }
}
