/*
 * Before each test, builds and sets up ExampleActivity, takes its player view and runs the main
 * Looper's pending work, so subclasses start from a ready screen. Tests then start episodes from
 * JSON with play, reach the view's private controller callback through field, and move time on
 * with idle. For work finished off the main thread they poll with idleUntil. hlsMaster writes a
 * temporary HLS master playlist that tests can play.
 */
package com.valvotia.jkjvideosdkwx1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.tencent.liteav.demo.videoplay.controller.IControllerCallback;
import com.valvotia.jkjvideosdkwx1.example.ExampleActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The example's Activity hosting the view, with helpers to run its clock and read its state. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so playlists written by
     * hlsMaster are gone after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected ExampleActivity activity;
    protected JKJVideoSdkSuperPlayerView view;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        view = activity.playerView;
        // Zero ms runs only the tasks already due and leaves the clock where it is, so work posted
        // during setup has run before the test begins.
        idle(0);
    }

    protected IControllerCallback controller() {
        // Read by reflection, so renaming that field fails the test with an AssertionError, not a
        // compile error.
        return field(view, "mControllerCallback");
    }

    /** Runs the main Looper's clock on by ms. */
    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main Looper until work from other threads makes the condition true (5 s at most). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep and one Looper drain, which gives the 5 s bound;
        // running out returns quietly, so callers must assert the condition afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void play(String episodesJson, int index) {
        // idle(0) then runs whatever the call posted to the main Looper without moving the clock.
        activity.playEpisode(JSONArray.parseArray(episodesJson), index, null);
        idle(0);
    }

    /** A master playlist of three variants (bitrates 800k, 1.6M, 3.2M) of 30 s each. */
    protected String hlsMaster() throws Exception {
        File dir = tmp.newFolder();
        // The variant has three 10 s segments, so it lasts 30 s; all three master entries point to
        // it, listed out of bandwidth order (1.6M, 800k, 3.2M).
        Files.writeString(new File(dir, "v.m3u8").toPath(),
                "#EXTM3U\n#EXTINF:10,\na.ts\n#EXTINF:10,\nb.ts\n#EXTINF:10,\nc.ts\n#EXT-X-ENDLIST\n");
        File master = new File(dir, "master.m3u8");
        Files.writeString(master.toPath(), "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1600000,RESOLUTION=1280x720\nv.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nv.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=3200000,RESOLUTION=1920x1080\nv.m3u8\n");
        // A file: URI, so the player reads the playlist from disk and needs no server.
        return master.toURI().toString();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class itself, not its superclasses, so a
            // field declared in a parent class is not found.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
