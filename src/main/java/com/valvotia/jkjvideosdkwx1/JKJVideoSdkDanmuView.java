/*
 * An overlay that tracks a prepared flag and a paused flag alongside its visibility. It starts
 * hidden. toggle(true) marks it prepared, unpaused and visible, while toggle(false) only hides it
 * and keeps both flags. release() clears both flags and hides it, and pause() and resume() change
 * only the flag.
 */
package com.valvotia.jkjvideosdkwx1;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 弹幕层（播放器的上层）：toggle(true) 准备并显示，toggle(false) 隐藏；随播放暂停与恢复
 */
public class JKJVideoSdkDanmuView extends FrameLayout {
    private boolean mPrepared;
    private boolean mPaused;

    public JKJVideoSdkDanmuView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void toggle(boolean show) {
        if (show) {
            mPrepared = true;
            mPaused = false;
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    public void release() {
        mPrepared = false;
        mPaused = false;
        setVisibility(View.GONE);
    }
}
