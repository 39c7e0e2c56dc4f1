/*
 * Provides what the controllers built on it share. A subclass passes in its layout and play mode;
 * the constructor inflates that layout and binds the shared views by id, so each such layout must
 * contain them. Touches go through a GestureDetector: a tap toggles the bars, a long press starts
 * and ends speed-up, and a vertical swipe on the left half becomes brightness values sent to the
 * callback. The timers (bar auto-hide after 7 s, a marquee step every 30 ms) all run on one
 * main-looper Handler, which release clears. Subclasses hook in through showBars, onBarsHidden and
 * onSeekPreview.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.liteav.demo.videoplay.R;

import java.util.Locale;

/**
 * 窗口与全屏控制界面共有的部分：标题、进度条、播放/暂停、回到直播、下一集、点击显示/隐藏控制栏、
 * 手势（长按倍速、左半边上下滑动调亮度）、缓冲、"2X" 提示、倍速与跑马灯
 */
public abstract class TCControllerBase extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final long HIDE_DELAY_MS = 7000;                 ///< 控制栏显示后自动隐藏的时间
    private static final long MARQUEE_FRAME_MS = 30;                ///< 跑马灯每隔多久移动一步
    /**
     * Pixels moved per frame. With 30 ms frames this is 100 pixels per second.
     */
    private static final int MARQUEE_STEP_PX = 3;

    /**
     * Set by setCallback. It must be set before the first touch or click, because the handlers
     * call it directly.
     */
    protected IControllerCallback mControllerCallback;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, even when it
     * is posted from a background thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mPlayMode;                                    ///< 返回键上报的播放模式
    /**
     * Element 0, layout_top, is the bar whose visibility decides whether a tap hides or shows them
     * all.
     */
    private final View[] mBars;                                     ///< 点击显示/隐藏的控制栏
    private final TextView mTvTitle;
    private final TextView mTvTime;
    private final TextView mTvPlay;
    private final TextView mTvLive;
    private final TextView mTvSpeed;
    private final TextView mTvMarquee;
    private final View mPbLoading;
    private final View mTvBiansu;
    private final SeekBar mSeekBar;
    private final GestureDetector mGestureDetector;
    /**
     * Hiding through this runnable, by timeout or by tap, is what fires onBarsHidden; a plain hide
     * call does not.
     */
    private final Runnable mHideRunnable = () -> {
        hide();
        onBarsHidden();
    };
    /**
     * 跑马灯从右边进入、向左移出，然后重新开始
     */
    private final Runnable mMarqueeRunnable = new Runnable() {
        @Override
        public void run() {
            // The text moves left because the view's content scrolls right. Once the scroll passes
            // the text's full width, it jumps to minus the view width so the text starts again
            // just off the right edge. For 300 px of text in a 200 px view, the scroll runs from
            // -200 to past 300 in 3 px steps: about 167 frames, or 5 s per pass.
            int x = mTvMarquee.getScrollX() + MARQUEE_STEP_PX;
            if (x > mTvMarquee.getPaint().measureText(mTvMarquee.getText().toString())) {
                x = -mTvMarquee.getWidth();
            }
            mTvMarquee.scrollTo(x, 0);
            // Reposts itself, so it keeps running until horse_race_lamp, onDetachedFromWindow or
            // release removes it.
            mHandler.postDelayed(this, MARQUEE_FRAME_MS);
        }
    };
    /**
     * Starts as playing, so a press of tv_play calls onPause until updatePlayState reports another
     * state.
     */
    private int mPlayState = IControllerCallback.PLAY_STATE_PLAY;
    private boolean mGestureEnabled = true;
    private boolean mLongPressing;
    private boolean mDragging;                                      ///< 正在拖动进度条
    private int mBrightnessStart;                                   ///< 本次滑动开始时的亮度，-1 未开始
    /**
     * The last value sent to liangdugb in this swipe, or -1 before the first, so the same value is
     * not sent twice.
     */
    private int mBrightness;

    TCControllerBase(Context context, AttributeSet attrs, int layout, int playMode) {
        super(context, attrs);
        mPlayMode = playMode;
        // The layout is inflated into this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(layout, this);
        mBars = new View[]{findViewById(R.id.layout_top), findViewById(R.id.layout_bottom), findViewById(R.id.layout_side)};
        mTvTitle = findViewById(R.id.tv_title);
        mTvTime = findViewById(R.id.tv_time);
        mTvPlay = findViewById(R.id.tv_play);
        mTvLive = findViewById(R.id.tv_live);
        mTvSpeed = findViewById(R.id.tv_speed);
        mTvMarquee = findViewById(R.id.tv_marquee);
        mPbLoading = findViewById(R.id.pb_loading);
        mTvBiansu = findViewById(R.id.tv_biansu);
        mSeekBar = findViewById(R.id.seekbar_progress);
        mSeekBar.setOnSeekBarChangeListener(this);
        listen(R.id.tv_back, R.id.tv_play, R.id.tv_next, R.id.tv_live);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Every new touch resets the swipe, so the next scroll reads the system brightness
                // again as its base.
                mBrightnessStart = -1;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap toggles the bars. Hiding goes through mHideRunnable so onBarsHidden runs;
                // showing restarts the 7 s timer.
                if (mBars[0].getVisibility() == VISIBLE) {
                    mHideRunnable.run();
                } else {
                    showBars(true);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // mLongPressing is set only when onLongPress is sent, so onTouchEvent sends
                // onLongPressoff only to end an earlier onLongPress.
                if (mGestureEnabled) {
                    mLongPressing = true;
                    mControllerCallback.onLongPress();
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // 左半边的上下滑动调节亮度：滑过整个高度改变 255
                if (!mGestureEnabled || e1 == null) {
                    return false;
                }
                // Positive when the finger moves up. It is measured from the down point, not from
                // the last move, so the brightness follows the total drag.
                float dy = e1.getY() - e2.getY();
                // Only strokes that start in the left half and move more vertically than
                // horizontally count. Other strokes are left unconsumed.
                if (e1.getX() > getWidth() / 2f || Math.abs(dy) <= Math.abs(e2.getX() - e1.getX())) {
                    return false;
                }
                if (mBrightnessStart < 0) {
                    // Read once per swipe; 128 is used when the setting is missing.
                    mBrightnessStart = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
                    mBrightness = -1;
                }
                // Dragging the full height changes brightness by 255, clamped to 0-255. Starting
                // at 128 in a view 1000 px tall, a 200 px upward drag gives 128 + 200 * 255 / 1000
                // = 128 + 51 = 179.
                int brightness = Math.max(0, Math.min(255, mBrightnessStart + (int) (dy * 255 / getHeight())));
                if (brightness != mBrightness) {
                    mBrightness = brightness;
                    mControllerCallback.liangdugb(brightness);
                }
                return true;
            }
        });
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    /**
     * Each id must exist in the inflated layout. The clicks come back to onClick, which subclasses
     * may override.
     */
    protected void listen(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            mControllerCallback.onBackPressed(mPlayMode);
        } else if (id == R.id.tv_play) {
            // Loading counts as playing, so a press during buffering pauses.
            if (mPlayState == IControllerCallback.PLAY_STATE_PLAY || mPlayState == IControllerCallback.PLAY_STATE_LOADING) {
                mControllerCallback.onPause();
            } else {
                mControllerCallback.onResume();
            }
        } else if (id == R.id.tv_next) {
            mControllerCallback.qhxyj();
        } else if (id == R.id.tv_live) {
            mControllerCallback.onResumeLive();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The end of a long press is reported here, because GestureDetector has no callback for
        // it. The check runs before the detector sees the event.
        if (mLongPressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mLongPressing = false;
            mControllerCallback.onLongPressoff();
        }
        // onDown always returns true, so the detector claims each gesture at ACTION_DOWN and this
        // view receives the rest of its events.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 显示的控制栏在 HIDE_DELAY_MS 后自动隐藏
     */
    protected void showBars(boolean show) {
        for (View bar : mBars) {
            bar.setVisibility(show ? VISIBLE : GONE);
        }
        // Any earlier timer is cancelled first. Showing again therefore restarts the full 7 s, and
        // hiding leaves no timer pending.
        mHandler.removeCallbacks(mHideRunnable);
        if (show) {
            mHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS);
        }
    }

    /**
     * 控制栏因点击或超时而隐藏
     */
    protected void onBarsHidden() {
    }

    /**
     * 拖动进度条时预览 seconds 处的内容，-1 结束预览
     */
    protected void onSeekPreview(int seconds) {
    }

    public void hide() {
        showBars(false);
    }

    /**
     * 关掉时长按与亮度手势不起作用，点击仍显示/隐藏控制栏
     */
    public void Gesture(boolean enable) {
        mGestureEnabled = enable;
    }

    public void updateTitle(String title) {
        mTvTitle.setText(title);
    }

    public void updateVideoProgress(long current, long duration) {
        // While the user drags, playback updates are ignored, so the thumb and time label stay
        // where the finger put them.
        if (mDragging) {
            return;
        }
        // Values are whole seconds, the same unit the time label formats, cast to int for the seek
        // bar.
        mSeekBar.setMax((int) duration);
        mSeekBar.setProgress((int) current);
        showTime(current, duration);
    }

    private void showTime(long current, long duration) {
        // Minutes are not capped at 59: 3725 seconds shows as 62:05.
        mTvTime.setText(String.format(Locale.ROOT, "%02d:%02d/%02d:%02d", current / 60, current % 60, duration / 60, duration % 60));
    }

    public void updatePlayType(int playType) {
        // The back-to-live button shows only for PLAY_TYPE_LIVE_SHIFT.
        mTvLive.setVisibility(playType == IControllerCallback.PLAY_TYPE_LIVE_SHIFT ? VISIBLE : GONE);
    }

    public void updatePlayState(int playState) {
        mPlayState = playState;
        boolean playing = playState == IControllerCallback.PLAY_STATE_PLAY || playState == IControllerCallback.PLAY_STATE_LOADING;
        // The label shows the action a press will take: pause while playing or loading, play
        // otherwise.
        mTvPlay.setText(playing ? R.string.pause : R.string.play);
    }

    public void loading() {
        mPbLoading.setVisibility(VISIBLE);
    }

    public void loadinghide() {
        mPbLoading.setVisibility(GONE);
    }

    public void biansuloading() {
        mTvBiansu.setVisibility(VISIBLE);
    }

    public void biansuhide() {
        mTvBiansu.setVisibility(GONE);
    }

    public void onSpeedChange(float speedLevel) {
        // Shows the raw float text, such as 1.0X or 1.25X.
        mTvSpeed.setText(speedLevel + "X");
    }

    public void horse_race_lamp(String text) {
        mTvMarquee.setText(text);
        // The running loop is stopped first, so a new text never drives two loops that each add a
        // step per frame.
        mHandler.removeCallbacks(mMarqueeRunnable);
        boolean empty = text == null || text.isEmpty();
        mTvMarquee.setVisibility(empty ? GONE : VISIBLE);
        // Starts the text one controller width to the right, that is, off the visible area.
        mTvMarquee.scrollTo(-getWidth(), 0);
        // When the view is detached, the loop is not started now. onAttachedToWindow starts it
        // later, because the view has been left visible.
        if (!empty && isAttachedToWindow()) {
            mHandler.post(mMarqueeRunnable);
        }
    }

    /**
     * 跑马灯只在界面显示时走
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Visibility is the marker horse_race_lamp leaves for non-empty text.
        if (mTvMarquee.getVisibility() == VISIBLE) {
            mHandler.post(mMarqueeRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mMarqueeRunnable);
    }

    public void release() {
        // Removes every pending post on this handler: the hide timer, the marquee and anything
        // subclasses posted.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label and the preview. setProgress from updateVideoProgress
        // arrives with fromUser false.
        if (fromUser) {
            showTime(progress, seekBar.getMax());
            onSeekPreview(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks updateVideoProgress until the finger lifts.
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        // The preview is ended with -1 before the seek is sent. The seek uses the final progress,
        // in seconds.
        onSeekPreview(-1);
        mControllerCallback.onSeekTo(seekBar.getProgress());
    }
}
