/*
 * Watches a live stream for stalls over one 30-second window. start() resets the counters and
 * schedules a check on the main looper, and enterLoading() and exitLoading() bracket each stall to
 * count it and add up its duration. When the window ends, a toast suggests a lower quality if
 * there were at least 3 stalls or at least 10 s of stalling in total. stop() cancels the pending
 * check, and counter updates are ignored outside a window.
 */
package com.tencent.liteav.demo.videoplay.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.tencent.rtmp.TXLivePlayer;

/**
 * 直播网络质量检测：在 30 秒内统计卡顿次数与时长，卡顿过多时提示切换清晰度
 */
public class TCNetWatcher {
    private static final long WATCH_TIME_MS = 30000;
    private static final int MAX_LOADING_COUNT = 3;
    private static final long MAX_LOADING_TIME_MS = 10000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLoadingCount;
    private long mLoadingTime;
    private long mLoadingStartTime;
    private boolean mWatching;

    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            // Must run before mWatching is cleared, because exitLoading only counts while
            // watching; this adds a stall that is still open at the deadline to the total.
            exitLoading();
            mWatching = false;
            if (mLoadingCount >= MAX_LOADING_COUNT || mLoadingTime >= MAX_LOADING_TIME_MS) {
                Toast.makeText(mContext, "检测到你的网络较差，建议切换到较低的清晰度", Toast.LENGTH_LONG).show();
            }
        }
    };

    public TCNetWatcher(Context context) {
        mContext = context;
    }

    public void start(String playURL, TXLivePlayer livePlayer) {
        stop();
        mLoadingCount = 0;
        mLoadingTime = 0;
        mLoadingStartTime = 0;
        mWatching = true;
        mHandler.postDelayed(mFinish, WATCH_TIME_MS);
    }

    public void stop() {
        mHandler.removeCallbacks(mFinish);
        mWatching = false;
    }

    public void enterLoading() {
        if (!mWatching) {
            return;
        }
        mLoadingCount++;
        // Only the first enter of an open stall sets the start time, so repeated enters raise the
        // count but do not restart the timing.
        if (mLoadingStartTime == 0) {
            mLoadingStartTime = SystemClock.uptimeMillis();
        }
    }

    public void exitLoading() {
        if (mWatching && mLoadingStartTime != 0) {
            mLoadingTime += SystemClock.uptimeMillis() - mLoadingStartTime;
            mLoadingStartTime = 0;
        }
    }
}
