/*
 * Stand-in for the LiteAV SDK's live player (the SDK is a native renderer that no registry serves).
 * It checks each URL against the play type and plays by its own clock on the main Looper; a
 * prepared time-shift seek plays from the given time, and resumeLive returns to the live edge.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public class TXLivePlayer extends TXPlayClock {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bmp);
    }

    private ITXLivePlayListener mListener;
    private TXLivePlayConfig mConfig;
    private int mRenderRotation;
    private int mPlayType;
    private String mUrl;
    private long mLiveEdgeMs;
    private boolean mSeekPrepared;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    @Override
    void deliver(int event, Bundle param) {
        if (mListener != null) {
            mListener.onPlayEvent(event, param);
        }
    }

    @Override
    void onTick() {
        mLiveEdgeMs += 1000;
    }

    private static boolean fits(String url, int type) {
        if (url == null) {
            return false;
        }
        if (type == PLAY_TYPE_LIVE_RTMP) {
            return url.startsWith("rtmp://");
        }
        return type == PLAY_TYPE_LIVE_FLV && url.matches("^https?://.*\\.flv.*");
    }

    public int startPlay(String url, int type) {
        if (!fits(url, type)) {
            return -1;
        }
        stopClock();
        mUrl = url;
        mPlayType = type;
        mLiveEdgeMs = 0;
        mSeekPrepared = false;
        post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
        startClock();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        stopClock();
        mUrl = null;
        return 0;
    }

    public int prepareLiveSeek(String domain, int bizid) {
        mSeekPrepared = true;
        return 0;
    }

    /** Plays time-shifted from the given second; refused before prepareLiveSeek. */
    public int seek(int time) {
        if (!mSeekPrepared) {
            return -1;
        }
        mPositionMs = time * 1000L;
        return 0;
    }

    public int resumeLive() {
        mPositionMs = mLiveEdgeMs;
        return 0;
    }

    public int switchStream(String url) {
        if (mUrl == null || !fits(url, mPlayType)) {
            post(TXLiveConstants.PLAY_ERR_STREAM_SWITCH_FAIL, "stream switch failed", null);
            return -1;
        }
        mUrl = url;
        post(TXLiveConstants.PLAY_EVT_STREAM_SWITCH_SUCC, "stream switched", null);
        return 0;
    }

    /** The stand-in's own state, for tests and the example to read. */
    public String getPlayURL() {
        return mUrl;
    }

    public float getCurrentPlaybackTime() {
        return mPositionMs / 1000f;
    }
}
