/*
 * Holds a fileId and pSign; toString prints both quoted, and a null as null.
 */
package com.tencent.liteav.demo.videoplay;

/**
 * 点播 fileId 播放参数（V4 协议）
 */
public class SuperPlayerVideoId {
    public String fileId;
    public String pSign;

    @Override
    public String toString() {
        return "SuperPlayerVideoId{fileId='" + fileId + "', pSign='" + pSign + "'}";
    }
}
