package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCVodadvert extends RelativeLayout {
    private IControllerCallback mControllerCallback;

    public TCVodadvert(Context context) {
        super(context);
    }

    public TCVodadvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    public void hide() {
    }

    public void show() {
    }

    public void setImageView(String url) {
    }
}
