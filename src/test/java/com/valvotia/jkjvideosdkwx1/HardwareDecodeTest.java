package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;

public class HardwareDecodeTest extends PlayerTestBase {
    @Test
    public void toggleRestartsTheUrlVideoAtItsPosition() {
        play("[{\"appid\":\"\",\"url\":\"http://example.invalid/a.mp4\",\"title\":\"点播\"}]", 0);
        idle(30000);
        controller().onHWAccelerationToggle(false);
        idle(0);
        TXVodPlayer player = field(view, "mVodPlayer");
        assertEquals("http://example.invalid/a.mp4", player.getPlayURL());
        assertEquals(30f, player.getCurrentPlaybackTime(), 0.01);
        assertFalse(player.isHardwareDecode());
        assertEquals(1, view.getPlayState());
    }
}
