/*
 * Handles the floating-window controller. A bare tap anywhere on it asks the player for window
 * mode, the close button reports back in float mode, and a drag reports new window positions.
 * Dragging uses raw screen coordinates and the window position at touch-down, so each reported
 * point is that start plus the total finger offset. The video view is available through
 * getFloatVideoView; hide and release both remove its video view.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.videoplay.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 悬浮窗模式的控制界面：视频和关闭按钮；点击回到窗口模式，拖动移动悬浮窗
 */
public class TCControllerFloat extends RelativeLayout implements View.OnClickListener {
    private IControllerCallback mControllerCallback;
    private final TXCloudVideoView mFloatVideoView;
    /**
     * Movement within this distance still counts as a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartX;                 ///< 按下时悬浮窗的位置
    private int mStartY;
    private boolean mMoved;

    public TCControllerFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.controller_float, this);
        mFloatVideoView = findViewById(R.id.float_video_view);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        findViewById(R.id.tv_close).setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            mControllerCallback.onSwitchPlayMode(IControllerCallback.PLAY_MODE_WINDOW);
        } else {
            mControllerCallback.onBackPressed(IControllerCallback.PLAY_MODE_FLOAT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Offsets from the down point. On ACTION_DOWN they are computed from the previous
        // gesture's point and are not used.
        int dx = (int) (event.getRawX() - mDownX);
        int dy = (int) (event.getRawY() - mDownY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                // The start position is read only when this view has WindowManager layout params;
                // otherwise the previous start is kept.
                if (getLayoutParams() instanceof WindowManager.LayoutParams) {
                    mStartX = ((WindowManager.LayoutParams) getLayoutParams()).x;
                    mStartY = ((WindowManager.LayoutParams) getLayoutParams()).y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the slop is passed, the gesture stays a drag even if the finger comes back
                // near the start. With a slop of 8, an offset of 6,6 (distance about 8.5) starts
                // the move.
                if (mMoved || Math.hypot(dx, dy) > mTouchSlop) {
                    mMoved = true;
                    mControllerCallback.onFloatPositionChange(mStartX + dx, mStartY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // The click is raised by hand because this handler never calls super, so
                    // View's own click detection does not run.
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 去掉悬浮窗视频里留下的画面
     */
    public void hide() {
        mFloatVideoView.removeVideoView();
    }

    public void release() {
        hide();
    }

    public TXCloudVideoView getFloatVideoView() {
        return mFloatVideoView;
    }
}
