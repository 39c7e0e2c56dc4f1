package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCControllerWindow extends RelativeLayout {
    private IControllerCallback mControllerCallback;

    public TCControllerWindow(Context context) {
        super(context);
    }

    public TCControllerWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    public void hide() {
    }

    public void biansuloading() {
    }

    public void biansuhide() {
    }

    public void horse_race_lamp(String text) {
    }

    public void Gesture(boolean enable) {
    }

    public void updateTitle(String title) {
    }

    public void updateVideoProgress(long current, long duration) {
    }

    public void updatePlayType(int playType) {
    }

    public void updatePlayState(int playState) {
    }

    public void loading() {
    }

    public void loadinghide() {
    }

    public void onSpeedChange(float speedLevel) {
    }

    public void release() {
    }

    public void ychzh() {
    }

    public void hideBackground() {
    }
}
