/*
 * Mutable input holder. The V2 and V4 protocols build their paths from appId and fileId, and V4
 * also reads videoId's pSign; toString serves the log output.
 */
package com.tencent.liteav.demo.videoplay.protocol;

import com.tencent.liteav.demo.videoplay.SuperPlayerVideoId;
import com.tencent.liteav.demo.videoplay.SuperPlayerVideoIdV2;

/**
 * 视频信息请求参数
 */
public class TCPlayInfoParams {
    public int appId;
    public String fileId;
    public SuperPlayerVideoId videoId;
    public SuperPlayerVideoIdV2 videoIdV2;

    @Override
    public String toString() {
        return "TCPlayInfoParams{appId=" + appId + ", fileId='" + fileId + "', videoId=" + videoId
                + ", videoIdV2=" + videoIdV2 + "}";
    }
}
