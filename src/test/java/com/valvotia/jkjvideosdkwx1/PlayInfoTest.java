/*
 * Tests fileId playback against a local HTTP server that answers play-info requests from a
 * catalogue file and serves media and a report log. Each test starts the server on a free port and
 * points the shared global config's play-info and log-report addresses at it. It resets them
 * afterwards, because the config is a singleton that later tests also read. Playback is awaited by
 * running the main looper until the view reports state 1, and the fullscreen quality list is read
 * back as text.
 */
package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.liteav.demo.videoplay.R;
import com.tencent.liteav.demo.videoplay.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.videoplay.SuperPlayerModel;
import com.tencent.liteav.demo.videoplay.SuperPlayerVideoIdV2;
import com.tencent.liteav.demo.videoplay.controller.IControllerCallback;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** fileId playback and reports against stubs/server serving examples/catalogue.json. */
public class PlayInfoTest extends PlayerTestBase {
    /**
     * The report actions that serverListsTheReportsMade must find in the server's log.
     */
    private static final List<String> REPORTS = List.of("supervod", "change_speed", "floatmode");
    private final SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
    /**
     * Captured at construction so that stopServer can restore the default address.
     */
    private final String playInfoServer = config.playInfoServer;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // The server is loaded by class name from the test classpath and started by reflection on
        // port 0, so the system picks a free port.
        server = (HttpServer) Class.forName("PlayInfoServer").getMethod("start", int.class, File.class, File.class)
                .invoke(null, 0, new File("examples/catalogue.json"), new File("examples/media"));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        config.playInfoServer = base;
        config.logReportServer = base;
    }

    @After
    public void stopServer() {
        // The config is reset so that other tests do not send requests to the closed port.
        server.stop(0);
        config.playInfoServer = playInfoServer;
        config.logReportServer = null;
    }

    private static String entry(String fileId) {
        // The appid must match the catalogue's, as the error text in unknownFileIdShowsServerError
        // shows.
        return "{\"appid\":\"1400000001\",\"videoId\":{\"fileId\":\"" + fileId + "\",\"pSign\":\"x\"},\"title\":\"第一集\"}";
    }

    /** stopPlay leaves the state at pause until the answer starts the player. */
    private TXVodPlayer awaitPlay() throws Exception {
        idleUntil(() -> view.getPlayState() == 1);
        idle(1000);
        return field(view, "mVodPlayer");
    }

    /** The fullscreen controller's quality list, then its current quality. */
    private List<String> qualities() {
        View full = field(view, "mControllerFullScreen");
        ViewGroup list = full.findViewById(R.id.ll_quality);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        // The current quality is appended last, so three bitrates yield four strings.
        titles.add(((TextView) full.findViewById(R.id.tv_quality)).getText().toString());
        return titles;
    }

    /** The catalogue's HLS URL, its resolution names on the bitrates, the top one on. */
    private void assertPlaysHls() throws Exception {
        TXVodPlayer player = awaitPlay();
        assertEquals(base + "/media/master.m3u8", player.getPlayURL());
        // The catalogue's name for each bitrate, followed by the current title, which matches the
        // entry at bitrate index 2.
        assertEquals(List.of("流畅", "高清", "超清", "超清"), qualities());
        assertEquals(2, player.getBitrateIndex());
    }

    @Test
    public void episodeWithFileIdPlaysCatalogueHls() throws Exception {
        play("[" + entry("1001") + "," + entry("1001") + "]", 0);
        assertPlaysHls();
        Object first = field(view, "mCurrentProtocol");
        // Moves on to the second entry, which has the same fileId; it must play the same HLS
        // through a new protocol object.
        controller().qhxyj();
        assertPlaysHls();
        assertNotSame(first, field(view, "mCurrentProtocol"));
    }

    @Test
    public void answerForAnEarlierPlayChangesNothing() throws Exception {
        JSONArray episodes = JSON.parseArray("[" + entry("1001") + ",{\"appid\":\"\",\"url\":\"rtmp://example.invalid/s\",\"title\":\"直播\"}]");
        // The fileId request is still pending when the live episode starts.
        activity.playEpisode(episodes, 0, null);
        activity.playEpisode(episodes, 1, null);
        // Waits until the request thread has finished, so its late answer has arrived before the
        // assertions run.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("TCPlayInfoProtocol")));
        idle(1000);
        assertTrue(((TXLivePlayer) field(view, "mLivePlayer")).isPlaying());
        assertFalse(((TXVodPlayer) field(view, "mVodPlayer")).isPlaying());
        assertEquals("直播", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void urlVideoAfterFileIdRestartsItselfOnHardwareToggle() throws Exception {
        // After moving from the fileId episode to the URL episode, the hardware toggle must
        // restart that URL rather than the earlier catalogue stream.
        play("[" + entry("1001") + ",{\"appid\":\"\",\"url\":\"http://example.invalid/a.mp4\"}]", 0);
        awaitPlay();
        controller().qhxyj();
        idle(1000);
        controller().onHWAccelerationToggle(true);
        assertEquals("http://example.invalid/a.mp4", awaitPlay().getPlayURL());
    }

    @Test
    public void videoIdV2PlaysDefaultClassification() throws Exception {
        SuperPlayerModel model = new SuperPlayerModel();
        model.appId = 1400000001;
        model.videoIdV2 = new SuperPlayerVideoIdV2();
        model.videoIdV2.fileId = "1002";
        view.playWithModel(model);
        // With no quality chosen, the catalogue's default classification plays, which is the 720p
        // list.
        assertEquals(base + "/media/720p.m3u8", awaitPlay().getPlayURL());
        assertEquals(List.of("流畅", "标清", "高清", "标清"), qualities());
        ((ViewGroup) ((View) field(view, "mControllerFullScreen")).findViewById(R.id.ll_quality)).getChildAt(2).performClick();
        // Clicking the third entry must switch playback to the 1080p list.
        assertEquals(base + "/media/1080p.m3u8", awaitPlay().getPlayURL());
    }

    @Test
    public void unknownFileIdShowsServerError() throws Exception {
        play("[" + entry("9999") + "]", 0);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The server's error code and message reach the toast unchanged.
        assertEquals("播放视频文件失败 code = 4002 msg = fileId 9999 not found in appId 1400000001",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerShowsRequestError() throws Exception {
        // With the server stopped, the request fails and is reported as code -1.
        server.stop(0);
        play("[" + entry("1001") + "]", 0);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("播放视频文件失败 code = -1 msg = "));
    }

    @Test
    public void serverListsTheReportsMade() throws Exception {
        play("[" + entry("1001") + "]", 0);
        awaitPlay();
        IControllerCallback callback = controller();
        callback.onSpeedChange(1.5f);
        ShadowSettings.setCanDrawOverlays(true);
        // The speed change, float mode and the reset each send a report.
        callback.onSwitchPlayMode(3);
        view.resetPlayer();
        List<String> actions = new ArrayList<>();
        // Polls the log up to 100 times, 50 ms apart, because reports arrive off the main thread;
        // the action list is rebuilt on each pass.
        for (int i = 0; i < 100 && !actions.containsAll(REPORTS); i++, Thread.sleep(50)) {
            actions.clear();
            String log = new String(new URL(base + "/log").openStream().readAllBytes(), "UTF-8");
            for (JSONObject report : JSON.parseArray(log, JSONObject.class)) {
                actions.add(report.getString("action"));
                // Every report must carry the same app name and package name.
                assertEquals("JKJVideoSdk com.tencent.liteav.demo.videoplay",
                        report.getString("appname") + " " + report.getString("packagename"));
            }
        }
        assertTrue(actions.toString(), actions.containsAll(REPORTS));
    }
}
