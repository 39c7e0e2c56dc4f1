/*
 * A data holder for one episode with public fields; nothing here checks which of the two source
 * forms is filled.
 */
package com.valvotia.jkjvideosdkwx1;

import java.util.List;

/**
 * 一集视频：点播 fileId（appid、fileid、psign）或 URL（videoURL、multiVideoURLs）
 */
public class VideoModel {
    public int appid;
    public String fileid;
    public String psign;
    public String title;
    public String videoURL;
    public List<VideoPlayerURL> multiVideoURLs;

    public static class VideoPlayerURL {
        public String url;
        public String title;
    }
}
