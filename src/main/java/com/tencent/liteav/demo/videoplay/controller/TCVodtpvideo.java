/*
 * Plays a clip in its own TXVodPlayer bound to tp_video_view. show starts playback. A failed
 * start, the end event, any negative event, or a click on tv_skip all go through finish, which
 * stops playback, hides the view and calls next_video. The player is created on the first show and
 * reused afterwards.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.videoplay.R;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 贴片视频：用自己的播放器播放，播完、出错或点跳过时隐藏并让正片继续
 */
public class TCVodtpvideo extends RelativeLayout implements ITXVodPlayListener, View.OnClickListener {
    private IControllerCallback mControllerCallback;
    private final TXCloudVideoView mVideoView;
    /**
     * Null until the first show, which is why hide checks it.
     */
    private TXVodPlayer mVodPlayer;

    public TCVodtpvideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.controller_tpvideo, this);
        mVideoView = findViewById(R.id.tp_video_view);
        findViewById(R.id.tv_skip).setOnClickListener(this);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    public void show(String url) {
        if (mVodPlayer == null) {
            mVodPlayer = new TXVodPlayer(getContext());
            mVodPlayer.setPlayerView(mVideoView);
            mVodPlayer.setVodListener(this);
        }
        setVisibility(VISIBLE);
        bringToFront();
        // A non-zero result is treated as a failed start, and finish runs at once so the main
        // video is not left waiting.
        if (mVodPlayer.startPlay(url) != 0) {
            finish();
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
        }
    }

    private void finish() {
        hide();
        // The callback runs only after the clip has been stopped and hidden.
        mControllerCallback.next_video();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Negative event codes are treated as errors and end the clip just as a normal end does.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event < 0) {
            finish();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }
}
