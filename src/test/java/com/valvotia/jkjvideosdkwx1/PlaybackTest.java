/*
 * Tests how the player view picks and starts a player for each kind of source: URL and HLS VOD
 * entries, multi-URL models, RTMP and FLV live, an unreadable file and an empty URL. Each test
 * plays an entry or model, advances looper time, then reads the stub players and the view's state
 * and play-type fields. As asserted here, state 1 is playing, 2 follows a load error and 4 is
 * ended; play type 2 is live and 3 is live time shift.
 */
package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.demo.videoplay.R;
import com.tencent.liteav.demo.videoplay.SuperPlayerModel;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlaybackTest extends PlayerTestBase {
    private TXVodPlayer vod() {
        return field(view, "mVodPlayer");
    }

    private TXLivePlayer live() {
        return field(view, "mLivePlayer");
    }

    @Test
    public void urlEntryPlaysAndEnds() throws Exception {
        play("[{\"appid\":\"\",\"url\":\"" + hlsMaster() + "\",\"title\":\"第一集\"}]", 0);
        idle(3000);
        assertEquals(1, view.getPlayState());
        // Three seconds of looper time advance the position to 3 s.
        assertEquals(3f, vod().getCurrentPlaybackTime(), 0.01);
        assertEquals("第一集", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        // 28 more seconds pass the end of the stream, giving state 4.
        idle(28000);
        assertEquals(4, view.getPlayState());
    }

    @Test
    public void hlsEntryChoosesHighestOfThreeBitrates() throws Exception {
        play("[{\"appid\":\"\",\"url\":\"" + hlsMaster() + "\",\"title\":\"多码率\"}]", 0);
        // The highest of the three bitrates, index 2, is chosen at start.
        assertEquals(2, vod().getBitrateIndex());
        assertQualities("高清", 3);
    }

    /** The fullscreen controller's current quality and the number it lists. */
    private void assertQualities(String current, int count) {
        View full = field(view, "mControllerFullScreen");
        assertEquals(current, ((TextView) full.findViewById(R.id.tv_quality)).getText().toString());
        assertEquals(count, ((ViewGroup) full.findViewById(R.id.ll_quality)).getChildCount());
    }

    @Test
    public void multiUrlModelPlaysDefaultIndex() {
        SuperPlayerModel model = JSON.parseObject("{\"title\":\"多地址\",\"playDefaultIndex\":1,\"multiURLs\":["
                + "{\"url\":\"http://example.invalid/sd.mp4\",\"qualityName\":\"标清\"},"
                + "{\"url\":\"http://example.invalid/hd.mp4\",\"qualityName\":\"高清\"},"
                + "{\"url\":\"http://example.invalid/fhd.mp4\",\"qualityName\":\"超清\"}]}", SuperPlayerModel.class);
        view.playWithModel(model);
        idle(1000);
        // playDefaultIndex 1 selects the second URL.
        assertEquals("http://example.invalid/hd.mp4", vod().getPlayURL());
        assertEquals(1, view.getPlayState());
        assertQualities("高清", 3);
        ((ViewGroup) ((View) field(view, "mControllerFullScreen")).findViewById(R.id.ll_quality)).getChildAt(2).performClick();
        // The hardware toggle restarts on the quality picked last, which is the third URL.
        controller().onHWAccelerationToggle(true);
        assertEquals("http://example.invalid/fhd.mp4", vod().getPlayURL());
    }

    @Test
    public void rtmpEntryPlaysLive() {
        play("[{\"appid\":\"\",\"url\":\"rtmp://example.invalid/live/s1\",\"title\":\"直播\"}]", 0);
        idle(2000);
        assertEquals("rtmp://example.invalid/live/s1", live().getPlayURL());
        assertEquals(1, view.getPlayState());
        // Play type 2 marks an RTMP or FLV live stream.
        assertEquals(2, (int) field(view, "mCurrentPlayType"));
    }

    @Test
    public void flvEntryPlaysLiveAndSeeksIntoTimeShift() {
        play("[{\"appid\":\"\",\"url\":\"http://12345.example.invalid/live/s1.flv\",\"title\":\"直播\"}]", 0);
        idle(20000);
        assertEquals("http://12345.example.invalid/live/s1.flv", live().getPlayURL());
        // Seeking an FLV stream switches it to time shift, play type 3, at the requested position.
        controller().onSeekTo(5);
        assertEquals(3, (int) field(view, "mCurrentPlayType"));
        assertEquals(5f, live().getCurrentPlaybackTime(), 0.01);
    }

    @Test
    public void flvMultiUrlModelPlaysDefaultIndex() {
        view.playWithModel(JSON.parseObject("{\"playDefaultIndex\":1,\"multiURLs\":[{\"url\":\"http://12345.example.invalid/live/s1_sd.flv\"},"
                + "{\"url\":\"http://12345.example.invalid/live/s1.flv\"}]}", SuperPlayerModel.class));
        assertEquals("http://12345.example.invalid/live/s1.flv", live().getPlayURL());
    }

    @Test
    public void unreadableUrlStopsWithTheSdkMessage() {
        play("[{\"appid\":\"\",\"url\":\"file:/nonexistent/a.m3u8\",\"title\":\"坏地址\"}]", 0);
        assertEquals(2, view.getPlayState());
        // The toast shows the SDK's own error message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("cannot read file:/nonexistent/a.m3u8"));
    }

    @Test
    public void emptyUrlEntryPlaysNothing() {
        play("[{\"appid\":\"\",\"url\":\"\",\"title\":\"空\"}]", 0);
        assertEquals("播放视频失败，播放连接为空", ShadowToast.getTextOfLatestToast());
        // An empty URL gives a toast, and neither player receives a URL.
        assertNull(vod().getPlayURL());
        assertNull(live().getPlayURL());
    }
}
