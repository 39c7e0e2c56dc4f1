/*
 * Describes one thing to play: a plain URL, named quality URLs with a default index, or a file id
 * in either of two forms. url and title start empty; the other references start null.
 */
package com.tencent.liteav.demo.videoplay;

import java.util.List;

/**
 * 播放参数：URL、多清晰度 URL 或点播 fileId
 */
public class SuperPlayerModel {
    public int appId;
    public String url = "";
    public String title = "";
    public List<SuperPlayerURL> multiURLs;
    public int playDefaultIndex;
    public SuperPlayerVideoId videoId;
    public SuperPlayerVideoIdV2 videoIdV2;

    public static class SuperPlayerURL {
        public String url = "";
        public String qualityName = "";

        public SuperPlayerURL() {
        }

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
