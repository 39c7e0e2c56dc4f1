/*
 * TCControllerFullScreen.readSprites parses these into seek thumbnails.
 */
package com.tencent.liteav.demo.videoplay.bean;

import java.util.List;

/**
 * 雪碧图信息：WebVTT 描述文件与图片地址
 */
public class TCPlayImageSpriteInfo {
    public String webVttUrl;
    public List<String> imageUrls;
}
