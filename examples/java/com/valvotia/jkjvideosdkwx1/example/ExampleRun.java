/*
 * Runs the example activity under Robolectric against a local play-info HTTP server, plays one
 * episode and reports what the host and the views show. The server is started by reflection. The
 * shared config's playInfoServer and logReportServer are pointed at it before the activity is
 * built. The main looper is then advanced in steps. After that the test prints the callback log,
 * play state, title, quality list and toasts, taps the player and writes the rendered window to
 * target/example.png. The server is stopped in finally, even when a step throws.
 */
package com.valvotia.jkjvideosdkwx1.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;
import com.tencent.liteav.demo.videoplay.R;
import com.tencent.liteav.demo.videoplay.SuperPlayerGlobalConfig;
import com.valvotia.jkjvideosdkwx1.JKJVideoSdkSuperPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Runs the example under Robolectric with the stand-in server started, plays one entry of an
 * episode list, prints what the host and the screen show, and saves a PNG of the screen:
 * mvn -q test -Dtest=ExampleRun -Dexample.episodes=examples/episodes.json -Dexample.index=1
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // The port, episode file, index, pre-roll URL and run time all come from system
        // properties. Their defaults are 8907, examples/episodes.json, 0, none and 5 seconds.
        int port = Integer.getInteger("example.port", 8907);
        // stubs/server/PlayInfoServer.java is in the default package, so it is reached by name.
        HttpServer server = (HttpServer) Class.forName("PlayInfoServer").getMethod("start", int.class, File.class, File.class)
                .invoke(null, port, new File("examples/catalogue.json"), new File("examples/media"));
        SuperPlayerGlobalConfig config = SuperPlayerGlobalConfig.getInstance();
        // SuperPlayerGlobalConfig is one shared instance, so these writes are seen by every later
        // getInstance caller in this process. They are made before the activity is built.
        config.playInfoServer = "http://127.0.0.1:" + port;
        config.logReportServer = config.playInfoServer;
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            JSONArray episodes = JSON.parseArray(Files.readString(new File(System.getProperty("example.episodes", "examples/episodes.json")).toPath()));
            int index = Integer.getInteger("example.index", 0);
            // With example.tp_url unset this passes null, which playEpisode stores as tp_zt "0".
            activity.playEpisode(episodes, index, System.getProperty("example.tp_url"));
            // Each step sleeps 10 ms of real time for background threads, then runs 100 ms of
            // main-looper time. The default of 5 seconds gives 50 steps: 5 s of looper time and
            // about 0.5 s of real sleep.
            for (int i = 0; i < 10 * Integer.getInteger("example.seconds", 5); i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            System.out.println("entry " + index + ": " + episodes.getJSONObject(index).getString("title"));
            System.out.println("host callbacks: " + activity.callbacks);
            System.out.println("play state: " + activity.playerView.getPlayState() + " (1 play, 2 pause, 3 loading, 4 end)");
            // the fullscreen controller holds the quality list even while the window one is shown
            Field field = JKJVideoSdkSuperPlayerView.class.getDeclaredField("mControllerFullScreen");
            // The field is private, so access has to be opened before get.
            field.setAccessible(true);
            View full = (View) field.get(activity.playerView);
            ViewGroup qualities = full.findViewById(R.id.ll_quality);
            StringBuilder list = new StringBuilder();
            // Rows are joined with ", " and no leading separator, so three rows print as [a, b,
            // c].
            for (int i = 0; i < qualities.getChildCount(); i++) {
                list.append(i == 0 ? "" : ", ").append(((TextView) qualities.getChildAt(i)).getText());
            }
            System.out.println("title: " + ((TextView) activity.playerView.findViewById(R.id.tv_title)).getText());
            System.out.println("qualities: [" + list + "], current: " + ((TextView) full.findViewById(R.id.tv_quality)).getText());
            System.out.println("toasts: " + ShadowToast.shownToastCount() + ", latest: " + ShadowToast.getTextOfLatestToast());
            View screen = activity.getWindow().getDecorView();
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart form a tap at (200, 100) in the
            // player's coordinates. The looper is idled afterwards so any delayed reaction runs
            // before the screenshot.
            activity.playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
            activity.playerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 100, 0));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // The bitmap takes the laid-out size of the decor view. NATIVE graphics mode makes
            // draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/example.png");
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        } finally {
            // stop(0) closes the server at once, without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
