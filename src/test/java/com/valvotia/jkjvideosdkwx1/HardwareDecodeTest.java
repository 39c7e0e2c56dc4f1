/*
 * Checks what a hardware-decode toggle and a multirate flag do to VOD playback. A URL video
 * restarts on the same URL at its position with hardware decoding off. A multirate HLS entry plays
 * with hardware decoding on.
 */
package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.liteav.demo.videoplay.R;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;

public class HardwareDecodeTest extends PlayerTestBase {
    private static final String URL = "http://example.invalid/a.mp4";

    @Test
    public void fullscreenToggleRestartsTheUrlVideoAtItsPosition() {
        play("[{\"appid\":\"\",\"url\":\"" + URL + "\"}]", 0);
        // 30 s of looper time puts playback at 30 s, the position the restart must keep.
        idle(30000);
        view.findViewById(R.id.tv_fullscreen).performClick();
        view.findViewById(R.id.tv_hw).performClick();
        // A single idle runs the work posted by both clicks.
        idle(0);
        TXVodPlayer player = field(view, "mVodPlayer");
        assertEquals(URL, player.getPlayURL());
        assertEquals(30f, player.getCurrentPlaybackTime(), 0.01);
        assertFalse(player.isHardwareDecode());
        assertEquals(1, view.getPlayState());
    }

    @Test
    public void multirateHlsEntryPlaysOnWithHardwareDecode() throws Exception {
        String hls = hlsMaster();
        play("[{\"appid\":\"\",\"url\":\"" + hls + "\",\"multirate\":\"1\"}]", 0);
        idle(2000);
        TXVodPlayer player = field(view, "mVodPlayer");
        assertEquals(hls, player.getPlayURL());
        assertTrue(player.isHardwareDecode());
        assertTrue(player.isPlaying());
        assertEquals(1, view.getPlayState());
    }
}
