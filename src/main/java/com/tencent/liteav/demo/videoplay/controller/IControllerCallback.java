/*
 * Lists the actions the controller views send to the player, together with shared constants for
 * play mode, play state and play type. TCControllerBase and its subclasses call these methods when
 * the user taps, drags or makes a gesture. The state and type constants also travel the other way,
 * into updatePlayState and updatePlayType. Modes, states and types reuse the same small integers,
 * so a value only has meaning next to the parameter it is passed in.
 */
package com.tencent.liteav.demo.videoplay.controller;

import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;

/**
 * 控制界面（窗口、全屏、悬浮窗、广告、贴片、加载）回调给播放器的操作
 */
public interface IControllerCallback {
    int PLAY_MODE_WINDOW     = 1;  ///< 窗口模式
    int PLAY_MODE_FULLSCREEN = 2;  ///< 全屏模式
    int PLAY_MODE_FLOAT      = 3;  ///< 悬浮窗模式
    int PLAY_STATE_PLAY      = 1;  ///< 播放中
    int PLAY_STATE_PAUSE     = 2;  ///< 暂停
    int PLAY_STATE_LOADING   = 3;  ///< 缓冲中
    int PLAY_STATE_END       = 4;  ///< 播放结束或出错
    int PLAY_TYPE_VOD        = 1;  ///< 点播
    int PLAY_TYPE_LIVE       = 2;  ///< 直播
    int PLAY_TYPE_LIVE_SHIFT = 3;  ///< 时移

    void onSwitchPlayMode(int mode);                     ///< 切换播放模式：1 窗口，2 全屏，3 悬浮窗

    void onBackPressed(int mode);                        ///< 返回键，参数为当前播放模式

    void onFloatPositionChange(int x, int y);            ///< 悬浮窗位置改变

    void qhxyj();                                        ///< 下一集

    void onadvert();                                     ///< 广告显示

    void gbadvert();                                     ///< 关闭广告

    void onclick_text();                                 ///< 点击广告的关闭文字

    void onclick_video();                                ///< 点击广告图片

    void next_video();                                   ///< 贴片结束，播放正片

    void onLongPress();                                  ///< 长按开始倍速

    void onLongPressoff();                               ///< 长按结束

    /**
     * TCControllerBase sends values already clamped to 0-255, and only when the value changes
     * during a swipe.
     */
    void liangdugb(int brightness);                      ///< 亮度改变（0-255）

    void vodplay(JSONObject video);                      ///< 选集

    void xgztlzt(boolean controlsHidden);                ///< 控制栏隐藏后重设全屏状态栏

    void onPause();

    void onResume();

    void onSeekTo(int position);                         ///< 秒

    void onResumeLive();                                 ///< 从时移回到直播

    void onDanmuToggle(boolean show);

    void onSnapshot();

    void onQualityChange(TCVideoQuality videoQuality);

    void onSpeedChange(float speedLevel);

    void onMirrorToggle(boolean isMirror);

    void onLashen(boolean lashenPlay);                   ///< 拉伸

    void onHWAccelerationToggle(boolean isHWAcceleration);
}
