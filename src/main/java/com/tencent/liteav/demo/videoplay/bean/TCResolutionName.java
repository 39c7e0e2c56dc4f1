/*
 * Pairs a quality name with a pixel width and height.
 */
package com.tencent.liteav.demo.videoplay.bean;

/**
 * 分辨率对应的清晰度名称
 */
public class TCResolutionName {
    public String name;
    public int width;
    public int height;
}
