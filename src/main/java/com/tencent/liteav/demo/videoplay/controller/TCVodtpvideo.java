package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCVodtpvideo extends RelativeLayout {
    private IControllerCallback mControllerCallback;

    public TCVodtpvideo(Context context) {
        super(context);
    }

    public TCVodtpvideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    public void hide() {
    }

    public void show(String url) {
    }
}
