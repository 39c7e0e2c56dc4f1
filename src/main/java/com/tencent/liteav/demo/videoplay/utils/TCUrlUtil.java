/*
 * Sorts a play URL into RTMP live or HTTP(S) FLV live by prefix and substring checks; null gives
 * false.
 */
package com.tencent.liteav.demo.videoplay.utils;

/**
 * 播放地址的类型判断
 */
public class TCUrlUtil {
    /**
     * rtmp 直播地址
     */
    public static boolean isRTMPPlay(String videoURL) {
        return videoURL != null && videoURL.startsWith("rtmp://");
    }

    /**
     * http(s) 的 flv 直播地址
     */
    public static boolean isFLVPlay(String videoURL) {
        return videoURL != null && (videoURL.startsWith("http://") || videoURL.startsWith("https://"))
                && videoURL.contains(".flv");
    }
}
