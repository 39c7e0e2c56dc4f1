/*
 * Window-mode controller on top of TCControllerBase using the controller_window layout. A click on
 * the fullscreen view or on mTvFloat asks the callback to switch play mode, and every other click
 * falls through to the base class. ychzh and hideBackground only hide views found once in the
 * constructor.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.liteav.demo.videoplay.R;

/**
 * 窗口模式的控制界面：在共有控件之外有全屏、悬浮按钮和准备好之前的封面
 */
public class TCControllerWindow extends TCControllerBase {
    private final View mVCover;
    private final View mTvFloat;

    public TCControllerWindow(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.controller_window, IControllerCallback.PLAY_MODE_WINDOW);
        mVCover = findViewById(R.id.v_cover);
        mTvFloat = findViewById(R.id.tv_float);
        // These two ids are the ones onClick checks before handing the click to super.
        listen(R.id.tv_fullscreen, R.id.tv_float);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_fullscreen) {
            mControllerCallback.onSwitchPlayMode(IControllerCallback.PLAY_MODE_FULLSCREEN);
        } else if (v == mTvFloat) {
            mControllerCallback.onSwitchPlayMode(IControllerCallback.PLAY_MODE_FLOAT);
        } else {
            super.onClick(v);
        }
    }

    /**
     * 隐藏悬浮窗按钮
     */
    public void ychzh() {
        mTvFloat.setVisibility(GONE);
    }

    public void hideBackground() {
        mVCover.setVisibility(GONE);
    }
}
