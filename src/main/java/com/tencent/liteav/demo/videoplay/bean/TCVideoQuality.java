/*
 * index identifies a quality: updateVideoQuality matches on it, not on list position or title.
 */
package com.tencent.liteav.demo.videoplay.bean;

/**
 * 清晰度
 */
public class TCVideoQuality {
    public int index;
    public String title;
    public String url;

    public TCVideoQuality(int index, String title, String url) {
        this.index = index;
        this.title = title;
        this.url = url;
    }
}
