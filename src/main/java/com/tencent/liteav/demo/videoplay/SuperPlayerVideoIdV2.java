/*
 * Holds only a fileId; toString prints it quoted, and a null as null.
 */
package com.tencent.liteav.demo.videoplay;

/**
 * 点播 fileId 播放参数（V2 协议）
 */
public class SuperPlayerVideoIdV2 {
    public String fileId;

    @Override
    public String toString() {
        return "SuperPlayerVideoIdV2{fileId='" + fileId + "'}";
    }
}
