/*
 * onSeekPreview shows the latest entry whose time is not past the seek point.
 */
package com.tencent.liteav.demo.videoplay.bean;

/**
 * 关键帧打点信息
 */
public class TCPlayKeyFrameDescInfo {
    public float time;      ///< 秒
    public String content;
}
