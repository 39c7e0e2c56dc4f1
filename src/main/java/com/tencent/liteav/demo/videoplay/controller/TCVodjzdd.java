/*
 * Loading overlay that inflates controller_jzdd. It can show itself above sibling views, hide
 * itself, and replace its line of text. It keeps no callback.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.videoplay.R;

/**
 * 加载中的遮罩：转圈和一行文字
 */
public class TCVodjzdd extends RelativeLayout {
    private final TextView mTvText;

    public TCVodjzdd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.controller_jzdd, this);
        mTvText = findViewById(R.id.tv_text);
    }

    /**
     * 遮罩没有按钮，不回调
     */
    public void setCallback(IControllerCallback callback) {
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 显示在播放器其他界面之上
     */
    public void show() {
        setVisibility(VISIBLE);
        // Made visible first, then raised, so it covers the other player layers already in the
        // parent.
        bringToFront();
    }

    public void text(String text) {
        // Takes effect at once, even while the overlay is hidden.
        mTvText.setText(text);
    }
}
