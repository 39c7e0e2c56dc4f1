/*
 * Part of the LiteAV SDK stand-in (the SDK is a native renderer that no registry serves): the clock
 * both players play by. Events and the once-a-second progress go through the main Looper; nothing
 * is decoded or drawn.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

abstract class TXPlayClock {
    final Handler mHandler = new Handler(Looper.getMainLooper());
    TXCloudVideoView mPlayerView;
    long mPositionMs;
    long mDurationMs;           // 0: a live stream, which has no end
    float mRate = 1f;
    boolean mPlaying;
    int mRenderMode;
    boolean mHardwareDecode;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPositionMs += (long) (1000 * mRate);
            onTick();
            boolean ended = mDurationMs > 0 && mPositionMs >= mDurationMs;
            if (ended) {
                mPositionMs = mDurationMs;
                mPlaying = false;
            }
            Bundle param = new Bundle();
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) mPositionMs);
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) mDurationMs);
            post(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, "progress", param);
            if (ended) {
                post(TXLiveConstants.PLAY_EVT_PLAY_END, "play end", null);
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /** Hands an event to the listener that is set when it arrives. */
    abstract void deliver(int event, Bundle param);

    void onTick() {
    }

    void post(final int event, String msg, Bundle extra) {
        final Bundle param = extra == null ? new Bundle() : extra;
        param.putString(TXLiveConstants.EVT_MSG, msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, param);
            }
        });
    }

    void startClock() {
        mHandler.removeCallbacks(mTick);
        mPlaying = true;
        mHandler.postDelayed(mTick, 1000);
    }

    void stopClock() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPositionMs = 0;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public boolean enableHardwareDecode(boolean enable) {
        mHardwareDecode = enable;
        return true;
    }

    public void pause() {
        mHandler.removeCallbacks(mTick);
        mPlaying = false;
    }

    public void resume() {
        if (!mPlaying && (mDurationMs == 0 || mPositionMs < mDurationMs)) {
            startClock();
        }
    }

    /** Hands a blank bitmap the size of the player view. */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener listener) {
        int width = mPlayerView == null ? 0 : mPlayerView.getWidth();
        int height = mPlayerView == null ? 0 : mPlayerView.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(bitmap);
            }
        });
    }

    /** The stand-in's own state, for tests and the example to read. */
    public boolean isPlaying() {
        return mPlaying;
    }

    public float getRate() {
        return mRate;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public boolean isHardwareDecode() {
        return mHardwareDecode;
    }
}
