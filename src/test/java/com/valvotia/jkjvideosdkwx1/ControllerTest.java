/*
 * Robolectric tests that drive the player's controllers through clicks, touches and drags, then
 * read the player view's private fields and the stub players to check the outcome. Each test
 * starts an episode list through the inherited play helper and advances the main looper with idle,
 * so posted work and simulated playback time run. It then asserts play mode, player settings,
 * toasts and the activity's recorded callbacks. As asserted here, mode 1 is the window, 2 is
 * fullscreen and 3 is the floating window. Short local media files are written to the temporary
 * folder when a test needs playback to end.
 */
package com.valvotia.jkjvideosdkwx1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tencent.liteav.demo.videoplay.R;
import com.tencent.liteav.demo.videoplay.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.videoplay.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.videoplay.controller.TCControllerFullScreen;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

public class ControllerTest extends PlayerTestBase {
    private static final String A = "http://example.invalid/a.mp4";
    private static final String B = "http://example.invalid/b.mp4";

    /**
     * One episode object with an empty appid and the URL used as both title and URL.
     */
    private static String ep(String url) {
        return "{\"appid\":\"\",\"title\":\"" + url + "\",\"url\":\"" + url + "\"}";
    }

    private static String list(String... urls) {
        StringBuilder s = new StringBuilder();
        for (String url : urls) {
            // The first element opens the array and each later one is prefixed with a comma, so
            // list(A, B) gives [ep(A),ep(B)]. With no URLs the result is just the closing bracket.
            s.append(s.length() == 0 ? "[" : ",").append(ep(url));
        }
        return s + "]";
    }

    /**
     * The window-mode controller, read from the view's field by name; full(), vod() and live() do
     * the same for the fullscreen controller and the two players.
     */
    private View win() {
        return field(view, "mControllerWindow");
    }

    private View full() {
        return field(view, "mControllerFullScreen");
    }

    private TXVodPlayer vod() {
        return field(view, "mVodPlayer");
    }

    private TXLivePlayer live() {
        return field(view, "mLivePlayer");
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the main-looper tasks the click posted, so its effects are visible to the next
        // assertion.
        idle(0);
    }

    /** Opens the fullscreen list behind button id and clicks its entry. */
    private void pick(int id, int list, int entry) {
        click(full(), id);
        ((ViewGroup) full().findViewById(list)).getChildAt(entry).performClick();
        idle(0);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // Sends down, a midpoint move, the end move and up, so every drag carries two moves; when
        // both points are equal, the gesture is a tap with no movement.
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        idle(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String file(String name, String content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.writeString(f.toPath(), content);
        // Returns a file URI, so the player loads the written content from the temporary folder.
        return f.toURI().toString();
    }

    /** A VOD of 3 s. */
    private String shortVod() throws Exception {
        // The end-list tag marks the playlist complete, which lets playback reach its end state.
        return file("v.m3u8", "#EXTM3U\n#EXTINF:3,\na.ts\n#EXT-X-ENDLIST\n");
    }

    private List<View> floats() {
        // The shadow window manager lists every view added as a window, which is how the float
        // controller is found on screen.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @Test
    public void fullscreenAndBack() {
        play(list(A), 0);
        click(win(), R.id.tv_fullscreen);
        assertEquals(2, view.getPlayMode());
        assertEquals(view, full().getParent());
        // 6 and 1 are the landscape-by-sensor and portrait orientation requests.
        assertEquals(6, activity.getRequestedOrientation());
        click(full(), R.id.tv_back);
        assertEquals(1, view.getPlayMode());
        assertEquals(1, activity.getRequestedOrientation());
        assertEquals(List.of("onStartFullScreenPlay", "onStopFullScreenPlay"), activity.callbacks);
    }

    @Test
    public void floatDragAndBack() {
        ShadowSettings.setCanDrawOverlays(true);
        play(list(A), 0);
        idle(1000);
        click(win(), R.id.tv_float);
        View floatView = field(view, "mControllerFloat");
        assertEquals(3, view.getPlayMode());
        assertTrue(floats().contains(floatView));
        // A drag of (100, 50) moves the window's layout position by the same amount.
        drag(floatView, 10, 10, 110, 60);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatView.getLayoutParams();
        assertEquals(100, lp.x);
        assertEquals(50, lp.y);
        assertEquals(3, view.getPlayMode());
        // A press and release at one point is a tap, which returns to window mode, removes the
        // float view and keeps playing.
        drag(floatView, 10, 10, 10, 10);
        assertEquals(1, view.getPlayMode());
        assertFalse(floats().contains(floatView));
        assertTrue(vod().isPlaying());
    }

    @Test
    public void advertOnPauseCloseAndClick() throws Exception {
        File png = tmp.newFile("ad.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        play(list(A), 0);
        view.setImageView(png.toURI().toString());
        View advert = field(view, "mControllerAdvert");
        ImageView image = advert.findViewById(R.id.iv_advert);
        click(win(), R.id.tv_play);
        assertEquals(View.VISIBLE, advert.getVisibility());
        assertFalse(vod().isPlaying());
        // The advert image loads off the click path, so the test waits for the drawable rather
        // than a fixed time.
        idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        click(win(), R.id.tv_play);
        assertEquals(View.GONE, advert.getVisibility());
        assertTrue(vod().isPlaying());
        // Pausing again shows the advert a second time, which explains the second sus_advert
        // callback before the click and close callbacks.
        click(win(), R.id.tv_play);
        click(advert, R.id.iv_advert);
        click(advert, R.id.tv_close);
        assertEquals(View.GONE, advert.getVisibility());
        assertEquals(List.of("onadvert1 sus_advert", "onadvert1 sus_advert", "onadvert1 Onclick_advert", "onadvert1 Close_advert"),
                activity.callbacks);
    }

    @Test
    public void seekBarMovesPlayer() {
        play(list(A), 0);
        idle(2000);
        // A tap on the video shows the controls, so the seek bar is on screen before it is
        // dragged.
        drag(win(), 100, 90, 100, 90);
        idle(100);
        View bar = win().findViewById(R.id.seekbar_progress);
        assertTrue(bar.isShown());
        drag(bar, bar.getWidth() / 10f, 5, bar.getWidth() / 2f, 5);
        // Releasing at the bar's midpoint must seek to about 30 s, within 3 s.
        assertEquals(30, vod().getCurrentPlaybackTime(), 3);
    }

    @Test
    public void seekDragShowsKeyFrameAndSprite() throws Exception {
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile("s.png"));
        TCPlayImageSpriteInfo info = new TCPlayImageSpriteInfo();
        // Two cues: up to 20 s, the 100x50 region at the origin; from 20 s to 60 s, the 60x40
        // region at (100, 50). The timestamps use both the mm:ss and the hh:mm:ss forms.
        info.webVttUrl = file("s.vtt", "WEBVTT\n\n00:00.000 --> 00:20.000\ns.png#xywh=0,0,100,50\n\n"
                + "00:00:20.000 --> 00:01:00.000\ns.png#xywh=100,50,60,40\n");
        TCPlayKeyFrameDescInfo key = new TCPlayKeyFrameDescInfo();
        key.time = 25;
        key.content = "精彩";
        play(list(A), 0);
        idle(2000);
        click(win(), R.id.tv_fullscreen);
        TCControllerFullScreen full = field(view, "mControllerFullScreen");
        full.updateImageSpriteInfo(info);
        full.updateKeyFrameDescInfo(List.of(key));
        // The sprite list fills in the background, so the drag waits until it is non-empty.
        idleUntil(() -> !((List<?>) field(full, "mSprites")).isEmpty());
        drag(full, 100, 100, 100, 100);
        idle(100);
        View bar = full.findViewById(R.id.seekbar_progress);
        // The finger goes down at the midpoint and moves one pixel without lifting, which keeps
        // the preview open. That position falls in the second cue, so the thumbnail is the 60x40
        // crop.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 5);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f + 1, 5);
        assertEquals("精彩", text(full, R.id.tv_keyframe));
        Bitmap thumb = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.iv_thumbnail)).getDrawable()).getBitmap();
        assertEquals(60, thumb.getWidth());
        assertEquals(40, thumb.getHeight());
        // Lifting the finger closes the preview.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f + 1, 5);
        assertEquals(View.GONE, full.findViewById(R.id.layout_preview).getVisibility());
    }

    @Test
    public void nextEpisodeAndLast() {
        play(list(A, B), 0);
        click(win(), R.id.tv_next);
        assertEquals(B, vod().getPlayURL());
        click(win(), R.id.tv_next);
        // Asking for the next episode while on the last one only shows a toast.
        assertEquals("已经是最后一集！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void episodePickedInFullscreen() {
        play(list(A, B), 0);
        click(win(), R.id.tv_fullscreen);
        pick(R.id.tv_episode, R.id.ll_episode, 1);
        assertEquals(B, vod().getPlayURL());
    }

    @Test
    public void vodChoicesReachPlayer() throws Exception {
        // An HLS master with three bitrates, where playback starts on bitrate index 2.
        play("[{\"appid\":\"\",\"url\":\"" + hlsMaster() + "\"}]", 0);
        click(win(), R.id.tv_fullscreen);
        // The third speed entry, asserted to be 1.5x.
        pick(R.id.tv_speed_list, R.id.ll_speed, 2);
        assertEquals(1.5f, vod().getRate(), 0);
        click(full(), R.id.tv_mirror);
        assertTrue(vod().isMirror());
        // Each press flips the render mode, first to 0 and then back to 1.
        click(full(), R.id.tv_lashen);
        assertEquals(0, vod().getRenderMode());
        click(full(), R.id.tv_lashen);
        assertEquals(1, vod().getRenderMode());
        assertEquals(2, vod().getBitrateIndex());
        // The first quality entry selects bitrate index 1 and shows the lowest title.
        pick(R.id.tv_quality, R.id.ll_quality, 0);
        assertEquals(1, vod().getBitrateIndex());
        assertEquals("流畅", text(full(), R.id.tv_quality));
    }

    @Test
    public void liveQualityAndHardware() {
        String a = "http://127.0.0.1/live/a.flv";
        String b = "http://127.0.0.1/live/b.flv";
        // An FLV live episode with two quality URLs. Picking the second one shows a switching
        // toast, then a success toast, and moves the live player to it.
        play("[{\"appid\":\"\",\"url\":\"" + a + "\",\"multiURLs\":[{\"url\":\"" + a + "\",\"qualityName\":\"标清\"},"
                + "{\"url\":\"" + b + "\",\"qualityName\":\"高清\"}]}]", 0);
        click(win(), R.id.tv_fullscreen);
        pick(R.id.tv_quality, R.id.ll_quality, 1);
        assertTrue(ShadowToast.showedToast("正在切换到高清..."));
        assertEquals("清晰度切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals(b, live().getPlayURL());
        boolean hw = live().isHardwareDecode();
        // The hardware button flips live hardware decoding from whatever it was before.
        click(full(), R.id.tv_hw);
        assertEquals(!hw, live().isHardwareDecode());
    }

    @Test
    public void prerollThenMainVideo() throws Exception {
        // The third argument is a preroll video shown in its own overlay before the episode; the
        // main player stays paused while the preroll runs.
        activity.playEpisode(JSONArray.parseArray(list(A)), 0, shortVod());
        View tp = field(view, "mControllerTpvideo");
        idle(1000);
        assertEquals(View.VISIBLE, tp.getVisibility());
        assertFalse(vod().isPlaying());
        // Once the 3-second preroll ends, the overlay hides and the episode starts.
        idle(3000);
        assertEquals(View.GONE, tp.getVisibility());
        assertTrue(vod().isPlaying());
        activity.playEpisode(JSONArray.parseArray(list(B)), 0, shortVod());
        // The skip button ends the preroll at once.
        click(tp, R.id.tv_skip);
        assertEquals(View.GONE, tp.getVisibility());
        assertTrue(vod().isPlaying());
    }

    @Test
    public void longPressAndLoadingOverlay() {
        play(list(A), 0);
        idle(1000);
        View jzdd = field(view, "mControllerJzdd");
        // While the loading overlay is shown, a long press leaves the rate at 1x.
        view.ggjzzt(true, "请稍候");
        assertEquals(View.VISIBLE, jzdd.getVisibility());
        assertEquals("请稍候", text(jzdd, R.id.tv_text));
        touch(win(), MotionEvent.ACTION_DOWN, 50, 50);
        idle(1000);
        assertEquals(1f, vod().getRate(), 0);
        touch(win(), MotionEvent.ACTION_UP, 50, 50);
        view.ggjzzt(false, "");
        assertEquals(View.GONE, jzdd.getVisibility());
        touch(win(), MotionEvent.ACTION_DOWN, 50, 50);
        idle(1000);
        // With the overlay gone, holding for one second doubles the rate and shows the speed hint;
        // lifting the finger restores 1x and hides the hint.
        assertEquals(2f, vod().getRate(), 0);
        assertEquals(View.VISIBLE, win().findViewById(R.id.tv_biansu).getVisibility());
        touch(win(), MotionEvent.ACTION_UP, 50, 50);
        assertEquals(1f, vod().getRate(), 0);
        assertEquals(View.GONE, win().findViewById(R.id.tv_biansu).getVisibility());
    }

    @Test
    public void marqueeShowsText() {
        // No playback is needed, because the text alone makes the marquee show and scroll, so its
        // scroll offset grows within 300 ms.
        view.setScrollText("欢迎收看");
        View marquee = win().findViewById(R.id.tv_marquee);
        assertEquals("欢迎收看", text(win(), R.id.tv_marquee));
        assertEquals(View.VISIBLE, marquee.getVisibility());
        int x = marquee.getScrollX();
        idle(300);
        assertTrue(marquee.getScrollX() > x);
    }

    @Test
    public void backInWindowGoesFloat() {
        ShadowSettings.setCanDrawOverlays(true);
        play(list(A), 0);
        idle(1000);
        // With overlay permission granted, back in window mode opens the float window, and the
        // return-button callback comes first.
        click(win(), R.id.tv_back);
        assertEquals(3, view.getPlayMode());
        assertEquals("onClickSmallReturnBtn", activity.callbacks.get(0));
        assertTrue(activity.callbacks.contains("onStartFloatWindowPlay"));
    }

    @Test
    public void playModeAndRequestPlayMode() {
        ShadowSettings.setCanDrawOverlays(true);
        play(list(A), 0);
        // PlayMode uses its own numbering: 1 enters fullscreen and 2 returns to the window.
        view.PlayMode(1);
        assertEquals(2, view.getPlayMode());
        view.PlayMode(2);
        assertEquals(1, view.getPlayMode());
        view.requestPlayMode(3);
        assertEquals(3, view.getPlayMode());
        // Asking for fullscreen from the float window keeps float mode, while asking for the
        // window leaves it.
        view.requestPlayMode(2);
        assertEquals(3, view.getPlayMode());
        view.requestPlayMode(1);
        assertEquals(1, view.getPlayMode());
    }

    @Test
    public void leftDragSetsBrightness() {
        play(list(A), 0);
        idle(1000);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        // A 90-pixel upward drag on the left side raises the system brightness from 100 to 227.
        drag(win(), 40, 150, 40, 60);
        assertEquals(227, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // With write-settings permission refused, the same drag opens the system screen for
        // granting it instead of writing the value.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        drag(win(), 40, 150, 40, 60);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void playAfterVodEnd() throws Exception {
        play(list(shortVod()), 0);
        idle(4000);
        // State 4 is the end of a VOD; the play button then reads as play and restarts the file
        // into state 1.
        assertEquals(4, view.getPlayState());
        assertEquals("播放", text(win(), R.id.tv_play));
        click(win(), R.id.tv_play);
        idle(1000);
        assertEquals(1, view.getPlayState());
        assertTrue(vod().isPlaying());
    }

    @Test
    public void playAfterLiveDisconnect() {
        play(list("rtmp://127.0.0.1/live/s"), 0);
        idle(1000);
        // The event code -2301 must show the retry toast and stop the live player; pressing play
        // then reconnects to the same URL.
        view.onPlayEvent(-2301, new Bundle());
        assertEquals("网络不给力,点击重试", ShadowToast.getTextOfLatestToast());
        assertFalse(live().isPlaying());
        click(win(), R.id.tv_play);
        assertTrue(live().isPlaying());
        assertEquals("rtmp://127.0.0.1/live/s", live().getPlayURL());
    }
}
