/*
 * Checks three behaviours of the player view on the example Activity. After repeated loading on a
 * multi-quality live stream, it suggests a lower quality. Snapshots are saved to the image store
 * except during time-shift playback. The danmu layer is toggled by the controller and pauses and
 * resumes with the view. Live events are handed straight to view.onPlayEvent rather than coming
 * from the player.
 */
package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tencent.liteav.demo.videoplay.SuperPlayerModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WatcherSnapshotDanmuTest extends PlayerTestBase {
    /**
     * The toast text, saying the network was found to be poor and suggesting a switch to a lower
     * quality.
     */
    private static final String POOR = "检测到你的网络较差，建议切换到较低的清晰度";

    private void playMultiStreamLive() {
        // Two qualities of the same FLV live stream, high and standard definition by their names.
        view.playWithModel(JSON.parseObject("{\"url\":\"http://12345.example.invalid/live/s1.flv\",\"multiURLs\":["
                + "{\"url\":\"http://12345.example.invalid/live/s1.flv\",\"qualityName\":\"高清\"},"
                + "{\"url\":\"http://12345.example.invalid/live/s1_sd.flv\",\"qualityName\":\"标清\"}]}", SuperPlayerModel.class));
        idle(1000);
    }

    private void liveEvents(int... events) {
        for (int event : events) {
            // Each event is followed by a second of Looper time, so the events are spread one
            // second apart.
            view.onPlayEvent(event, new Bundle());
            idle(1000);
        }
    }

    @Test
    public void watcherTellsOfPoorNetworkOnlyAfterManyLoadings() {
        playMultiStreamLive();
        // In the stub's constants 2103 is PLAY_WARNING_RECONNECT and 2004 PLAY_EVT_PLAY_BEGIN:
        // four reconnect-then-begin rounds.
        liveEvents(2103, 2004, 2103, 2004, 2103, 2004, 2103, 2004);
        idle(30000);
        assertEquals(POOR, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        playMultiStreamLive();
        // A single round must not bring the toast.
        liveEvents(2103, 2004);
        idle(30000);
        assertNotEquals(POOR, ShadowToast.getTextOfLatestToast());

        playMultiStreamLive();
        // After a seek into time-shift, the same four rounds must not bring the toast either.
        controller().onSeekTo(3);
        liveEvents(2103, 2004, 2103, 2004, 2103, 2004, 2103, 2004);
        idle(30000);
        assertNotEquals(POOR, ShadowToast.getTextOfLatestToast());
    }

    private int savedImages() {
        return shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).toArray().length;
    }

    @Test
    public void snapshotsAreSavedExceptInTimeShift() throws Exception {
        play("[{\"appid\":\"\",\"url\":\"http://example.invalid/a.mp4\",\"title\":\"点播\"}]", 0);
        controller().onSwitchPlayMode(2);
        controller().onSnapshot();
        idle(0);
        // Polls because the insert may come from work off the main thread.
        idleUntil(() -> savedImages() == 1);
        assertEquals(1, savedImages());

        playMultiStreamLive();
        controller().onSnapshot();
        idle(0);
        idleUntil(() -> savedImages() == 2);
        assertEquals(2, savedImages());

        controller().onSeekTo(3);
        controller().onSnapshot();
        idle(0);
        // The toast says snapshots are not yet supported during time-shift live playback.
        assertEquals("时移直播时暂不支持截图", ShadowToast.getTextOfLatestToast());
        // Gives any save already started time to appear before checking that the count stayed at
        // two.
        Thread.sleep(200);
        assertEquals(2, savedImages());
    }

    @Test
    public void danmuButtonShowsLayerThatPausesWithTheView() {
        play("[{\"appid\":\"\",\"url\":\"http://example.invalid/a.mp4\",\"title\":\"点播\"}]", 0);
        JKJVideoSdkDanmuView danmu = view.mDanmuView;
        controller().onDanmuToggle(true);
        assertEquals(View.VISIBLE, danmu.getVisibility());
        view.onPause();
        assertTrue(danmu.isPaused());
        view.onResume();
        assertFalse(danmu.isPaused());
        controller().onDanmuToggle(false);
        assertEquals(View.GONE, danmu.getVisibility());
    }
}
