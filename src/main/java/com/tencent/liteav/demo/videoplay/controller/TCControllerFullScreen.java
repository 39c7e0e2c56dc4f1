package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.tencent.liteav.demo.videoplay.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.videoplay.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;
import java.util.List;

public class TCControllerFullScreen extends RelativeLayout {
    private IControllerCallback mControllerCallback;

    public TCControllerFullScreen(Context context) {
        super(context);
    }

    public TCControllerFullScreen(Context context, AttributeSet attrs) {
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

    public void Interface(String name, String value) {
    }

    public void updateImageSpriteInfo(TCPlayImageSpriteInfo info) {
    }

    public void updateKeyFrameDescInfo(List<TCPlayKeyFrameDescInfo> list) {
    }

    public void setVideoQualityList(List<TCVideoQuality> list) {
    }

    public void updateVideoQuality(TCVideoQuality videoQuality) {
    }

    public void resetPlayer() {
    }
}
