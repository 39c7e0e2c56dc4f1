package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TCControllerFloat extends RelativeLayout {
    private IControllerCallback mControllerCallback;

    public TCControllerFloat(Context context) {
        super(context);
    }

    public TCControllerFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    public void hide() {
    }

    public void release() {
    }

    public TXCloudVideoView getFloatVideoView() {
        return null;
    }
}
