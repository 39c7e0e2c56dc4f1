package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCVodjzdd extends RelativeLayout {
    private IControllerCallback mControllerCallback;

    public TCVodjzdd(Context context) {
        super(context);
    }

    public TCVodjzdd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    public void hide() {
    }

    public void show() {
    }

    public void text(String text) {
    }
}
