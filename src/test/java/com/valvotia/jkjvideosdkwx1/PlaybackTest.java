package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;

import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;

public class PlaybackTest extends PlayerTestBase {
    @Test
    public void urlEntryPlays() {
        play("[{\"appid\":\"\",\"url\":\"http://example.invalid/a.mp4\",\"title\":\"第一集\"}]", 0);
        idle(3000);
        assertEquals(1, view.getPlayState());
        TXVodPlayer player = field(view, "mVodPlayer");
        assertEquals(3f, player.getCurrentPlaybackTime(), 0.01);
    }
}
