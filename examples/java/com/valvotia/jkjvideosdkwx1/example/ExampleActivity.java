/*
 * Shows the player view in an activity, records each player callback and starts one entry of an
 * episode list playing. onCreate must run before playEpisode, because onCreate creates playerView
 * and registers this activity as its callback, and playEpisode calls into that view. playEpisode
 * first writes the list, the chosen position and the pre-roll values into the "FILE_NAME"
 * preferences. TCControllerFullScreen.showEpisodes reads its episode panel from those same
 * preferences.
 */
package com.valvotia.jkjvideosdkwx1.example;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvotia.jkjvideosdkwx1.JKJVideoSdkSuperPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: puts the player view on screen, logs every callback, keeps the episode list in
 * the "FILE_NAME" preferences and plays entry N with cshplay.
 */
public class ExampleActivity extends Activity implements JKJVideoSdkSuperPlayerView.OnSuperPlayerViewCallback {
    /**
     * Callback names in the order they arrive; ExampleRun prints this list after playback.
     */
    public final List<String> callbacks = new ArrayList<>();
    public JKJVideoSdkSuperPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        playerView = new JKJVideoSdkSuperPlayerView(this);
        playerView.setPlayerViewCallback(this);
        // Gives the player a 16:9 box at full screen width. A 1080-pixel-wide screen gets 1080 * 9
        // / 16 = 607 pixels of height, since integer division drops the fraction.
        int height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        root.addView(playerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        setContentView(root);
    }

    /** Keeps the list, the index and the pre-roll (tp_zt "1" when tpUrl is given), then plays entry index. */
    public void playEpisode(JSONArray episodes, int index, String tpUrl) {
        SharedPreferences.Editor editor = getSharedPreferences("FILE_NAME", MODE_PRIVATE).edit();
        editor.putString("key", episodes.toJSONString());
        editor.putString("play_id", String.valueOf(index));
        editor.putString("tp_zt", tpUrl == null ? "0" : "1");
        editor.putString("tp_url", tpUrl == null ? "0" : tpUrl);
        // commit writes synchronously, so the values are stored before cshplay runs.
        editor.commit();
        playerView.cshplay(episodes, index);
    }

    /**
     * Every callback below goes through here, so logcat and the callbacks list always hold the
     * same entries.
     */
    private void log(String callback) {
        Log.i("ExampleActivity", callback);
        callbacks.add(callback);
    }

    @Override
    public void onStartFullScreenPlay() {
        log("onStartFullScreenPlay");
    }

    @Override
    public void onStopFullScreenPlay() {
        log("onStopFullScreenPlay");
    }

    @Override
    public void onClickFloatCloseBtn() {
        log("onClickFloatCloseBtn");
    }

    @Override
    public void onClickSmallReturnBtn() {
        log("onClickSmallReturnBtn");
    }

    @Override
    public void onStartFloatWindowPlay() {
        log("onStartFloatWindowPlay");
    }

    @Override
    public void livezt() {
        log("livezt");
    }

    @Override
    public void onadvert1(String id, JSONObject token) {
        log("onadvert1 " + id);
    }

    @Override
    public void onclick() {
        log("onclick");
    }
}
