/* Stand-in for the LiteAV SDK's live settings (the SDK is a native renderer that no registry serves). */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean mAutoAdjustCacheTime;
    private float mMinAutoAdjustCacheTime;
    private float mMaxAutoAdjustCacheTime;
    private float mCacheTime;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        mAutoAdjustCacheTime = autoAdjust;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        mMinAutoAdjustCacheTime = time;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        mMaxAutoAdjustCacheTime = time;
    }

    public void setCacheTime(float time) {
        mCacheTime = time;
    }
}
