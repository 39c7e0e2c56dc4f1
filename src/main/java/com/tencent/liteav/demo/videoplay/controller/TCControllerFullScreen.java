/*
 * Adds fullscreen-only lists, toggles and a seek preview to the shared controller. fill builds the
 * quality, speed and episode lists as rows tagged with their position, and onClick maps a row back
 * to mQualities, mSpeeds or mEpisodes by that tag. At most one list is open at a time, and hiding
 * the bars closes it. The episode list is read again from the "FILE_NAME" preferences each time
 * its panel opens. For the preview, key frames are kept as given, the sprite sheet is parsed off
 * the UI thread, and onSeekPreview picks the entries covering the dragged second.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.tencent.liteav.demo.videoplay.R;
import com.tencent.liteav.demo.videoplay.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.videoplay.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.videoplay.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全屏模式的控制界面：在共有控件之外有弹幕、截图、清晰度、倍速、镜像、拉伸、硬件加速与选集，
 * 拖动进度条时显示该时间的关键帧说明和雪碧图缩略图
 */
public class TCControllerFullScreen extends TCControllerBase {
    private static final String TAG = "TCControllerFullScreen";

    /**
     * Labels from R.array.speeds. Each must parse as a float, and a row is highlighted only when
     * its label equals String.valueOf of the speed: "1.0" matches 1f but "1" does not.
     */
    private final String[] mSpeeds;
    private final TextView mTvQuality;
    private final View mTvDanmu;
    private final View mTvMirror;
    private final View mTvLashen;
    private final View mTvHw;
    private final LinearLayout mLlQuality;
    private final LinearLayout mLlSpeed;
    private final LinearLayout mLlEpisode;
    private final View mSvEpisode;
    private final View mLayoutPreview;
    private final ImageView mIvThumbnail;
    private final TextView mTvKeyFrame;
    /**
     * Never null, because setVideoQualityList turns null into an empty list.
     */
    private List<TCVideoQuality> mQualities = Collections.emptyList();
    private TCVideoQuality mCurrentQuality;
    /**
     * Filled by showEpisodes; episode rows index into this array.
     */
    private JSONArray mEpisodes;
    /**
     * The info most recently passed to updateImageSpriteInfo. A background result is kept only if
     * this is still the same object.
     */
    private TCPlayImageSpriteInfo mSpriteInfo;
    private List<Sprite> mSprites = Collections.emptyList();
    /**
     * Null means there are no key frames.
     */
    private List<TCPlayKeyFrameDescInfo> mKeyFrames;

    /**
     * WebVTT 的一条：start 到 end 秒的缩略图是 image 中的 rect
     */
    private static class Sprite {
        float start;
        float end;
        Bitmap image;
        Rect rect;
    }

    public TCControllerFullScreen(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.controller_fullscreen, IControllerCallback.PLAY_MODE_FULLSCREEN);
        mSpeeds = getResources().getStringArray(R.array.speeds);
        mTvQuality = findViewById(R.id.tv_quality);
        mTvDanmu = findViewById(R.id.tv_danmu);
        mTvMirror = findViewById(R.id.tv_mirror);
        mTvLashen = findViewById(R.id.tv_lashen);
        mTvHw = findViewById(R.id.tv_hw);
        mLlQuality = findViewById(R.id.ll_quality);
        mLlSpeed = findViewById(R.id.ll_speed);
        mLlEpisode = findViewById(R.id.ll_episode);
        mSvEpisode = findViewById(R.id.sv_episode);
        mLayoutPreview = findViewById(R.id.layout_preview);
        mIvThumbnail = findViewById(R.id.iv_thumbnail);
        mTvKeyFrame = findViewById(R.id.tv_keyframe);
        listen(R.id.tv_danmu, R.id.tv_snapshot, R.id.tv_quality, R.id.tv_speed_list, R.id.tv_mirror, R.id.tv_lashen,
                R.id.tv_hw, R.id.tv_episode);
        // Speed rows are built once; quality and episode rows are rebuilt when their data arrives.
        fill(mLlSpeed, Arrays.asList(mSpeeds));
        // Brings every display to its starting state, including 1X speed and the hardware toggle
        // taken from the global config.
        resetPlayer();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows are told apart by their parent list. Any row click first closes the open list.
        if (v.getParent() == mLlQuality || v.getParent() == mLlSpeed || v.getParent() == mLlEpisode) {
            showPanel(null);
            // The tag set by fill is the row's position in its list.
            int index = (Integer) v.getTag();
            if (v.getParent() == mLlQuality) {
                mControllerCallback.onQualityChange(mQualities.get(index));
            } else if (v.getParent() == mLlSpeed) {
                // The label and highlight are updated here before the player is told.
                onSpeedChange(Float.parseFloat(mSpeeds[index]));
                mControllerCallback.onSpeedChange(Float.parseFloat(mSpeeds[index]));
            } else {
                mControllerCallback.vodplay(mEpisodes.getJSONObject(index));
            }
        } else if (id == R.id.tv_danmu) {
            // toggle flips the view's selected state and returns the new state, so selected means
            // on.
            mControllerCallback.onDanmuToggle(toggle(v));
        } else if (id == R.id.tv_snapshot) {
            mControllerCallback.onSnapshot();
        } else if (id == R.id.tv_quality) {
            showPanel(mLlQuality);
        } else if (id == R.id.tv_speed_list) {
            showPanel(mLlSpeed);
        } else if (id == R.id.tv_mirror) {
            mControllerCallback.onMirrorToggle(toggle(v));
        } else if (id == R.id.tv_lashen) {
            mControllerCallback.onLashen(toggle(v));
        } else if (id == R.id.tv_hw) {
            mControllerCallback.onHWAccelerationToggle(toggle(v));
        } else if (id == R.id.tv_episode) {
            showEpisodes();
        } else {
            // Every other id (back, play, next, live) goes to the shared controller.
            super.onClick(v);
        }
    }

    private static boolean toggle(View v) {
        v.setSelected(!v.isSelected());
        return v.isSelected();
    }

    /**
     * 列表项的 tag 是它的序号
     */
    private void fill(ViewGroup panel, List<String> titles) {
        // Rows are rebuilt from scratch, so earlier rows and their tags are gone. This view is the
        // click listener of every row.
        panel.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.controller_item, panel, false);
            item.setText(titles.get(i));
            item.setTag(i);
            item.setOnClickListener(this);
            panel.addView(item);
        }
    }

    private static void select(ViewGroup panel, int index) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            // An index of -1, or past the end, selects no row.
            panel.getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * 打开 panel（已打开则关上），其余列表关上；null 关上全部
     */
    private void showPanel(View panel) {
        // Opening a panel that is already visible closes it instead. Two presses of tv_quality
        // open the quality list and then close it.
        boolean open = panel != null && panel.getVisibility() != VISIBLE;
        for (View p : new View[]{mLlQuality, mLlSpeed, mSvEpisode}) {
            // For episodes the scroll view sv_episode is shown, not ll_episode itself.
            p.setVisibility(open && p == panel ? VISIBLE : GONE);
        }
        if (open) {
            // Opening also shows the bars and restarts their 7 s timer. A list left alone
            // therefore closes when the bars hide.
            showBars(true);
        }
    }

    /**
     * 选集列表来自 SharedPreferences "FILE_NAME" 的 "key"（JSON 数组），当前一集是 "play_id"
     */
    private void showEpisodes() {
        SharedPreferences sharedp = getContext().getSharedPreferences("FILE_NAME", Context.MODE_PRIVATE);
        // With nothing saved, the default "[]" gives no rows.
        mEpisodes = JSONArray.parseArray(sharedp.getString("key", "[]"));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < mEpisodes.size(); i++) {
            // Each entry is read as an object; a missing title gives a null row text.
            titles.add(mEpisodes.getJSONObject(i).getString("title"));
        }
        fill(mLlEpisode, titles);
        // If play_id is absent the result is -1, which highlights no row.
        select(mLlEpisode, Integer.parseInt(sharedp.getString("play_id", "-1")));
        showPanel(mSvEpisode);
    }

    @Override
    protected void showBars(boolean show) {
        super.showBars(show);
        // Any hide of the bars closes the open list, whether by tap, timeout or hide.
        if (!show) {
            showPanel(null);
        }
    }

    @Override
    protected void onBarsHidden() {
        // Runs only when the bars hide by tap or timeout, and passes true as controlsHidden.
        mControllerCallback.xgztlzt(true);
    }

    @Override
    public void onSpeedChange(float speedLevel) {
        super.onSpeedChange(speedLevel);
        // The float is turned back into text to find its row: 1.5f gives "1.5". No match gives -1,
        // and no row is highlighted.
        select(mLlSpeed, Arrays.asList(mSpeeds).indexOf(String.valueOf(speedLevel)));
    }

    /**
     * Only the name enableHWAcceleration has an effect: it selects the hardware toggle and reports
     * it as on.
     */
    public void Interface(String name, String value) {
        if ("enableHWAcceleration".equals(name)) {
            mTvHw.setSelected(true);
            mControllerCallback.onHWAccelerationToggle(true);
        }
    }

    public void setVideoQualityList(List<TCVideoQuality> list) {
        mQualities = list == null ? Collections.emptyList() : list;
        List<String> titles = new ArrayList<>();
        for (TCVideoQuality quality : mQualities) {
            titles.add(quality.title);
        }
        fill(mLlQuality, titles);
        // Reapplies the current quality so its row is highlighted in the new list, or no row if it
        // is absent.
        updateVideoQuality(mCurrentQuality);
    }

    public void updateVideoQuality(TCVideoQuality videoQuality) {
        mCurrentQuality = videoQuality;
        int index = -1;
        if (videoQuality == null) {
            mTvQuality.setText(R.string.quality);
        } else {
            mTvQuality.setText(videoQuality.title);
            // Matches on the index field. If several rows share an index, the last one is
            // highlighted.
            for (int i = 0; i < mQualities.size(); i++) {
                if (mQualities.get(i).index == videoQuality.index) {
                    index = i;
                }
            }
        }
        // -1, for no quality or no match, clears every row.
        select(mLlQuality, index);
    }

    public void updateKeyFrameDescInfo(List<TCPlayKeyFrameDescInfo> list) {
        mKeyFrames = list;
    }

    /**
     * WebVTT 与其中的图片在后台读取，读完时仍是当前 info 才用
     */
    public void updateImageSpriteInfo(TCPlayImageSpriteInfo info) {
        mSpriteInfo = info;
        // Old sprites are dropped at once, so no thumbnail shows until the new set arrives.
        mSprites = Collections.emptyList();
        if (info == null || info.webVttUrl == null || info.webVttUrl.isEmpty()) {
            return;
        }
        // Reading and decoding run on the AsyncTask pool; the result is handed back on the main
        // looper.
        AsyncTask.execute(() -> {
            List<Sprite> sprites = readSprites(info);
            mHandler.post(() -> {
                // Compares by identity. If another info, or null, was set in the meantime, this
                // result is thrown away.
                if (mSpriteInfo == info) {
                    mSprites = sprites;
                }
            });
        });
    }

    /**
     * 每条是 "HH:MM:SS.mmm --> HH:MM:SS.mmm" 一行，然后 "图片#xywh=x,y,w,h" 一行
     */
    private static List<Sprite> readSprites(TCPlayImageSpriteInfo info) {
        List<Sprite> sprites = new ArrayList<>();
        Map<String, Bitmap> images = new HashMap<>();
        // Any read, parse or decode failure stops the whole file, but the sprites collected so far
        // are still returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(info.webVttUrl).openStream(), StandardCharsets.UTF_8))) {
            // A timing line sets the span for the image lines after it, up to the next timing
            // line.
            float start = 0;
            float end = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                int arrow = line.indexOf("-->");
                int hash = line.indexOf("#xywh=");
                if (arrow >= 0) {
                    start = seconds(line.substring(0, arrow));
                    end = seconds(line.substring(arrow + 3));
                } else if (hash > 0) {
                    // hash > 0 requires an image name before the fragment. Header, cue-number and
                    // blank lines match neither branch and are skipped.
                    String url = imageUrl(info, line.substring(0, hash).trim());
                    // Each distinct image is loaded once and shared by all its cues. A load that
                    // returned null is stored too, so it is not retried.
                    if (!images.containsKey(url)) {
                        images.put(url, TCVodadvert.loadBitmap(url));
                    }
                    String[] xywh = line.substring(hash + 6).trim().split(",");
                    int x = Integer.parseInt(xywh[0].trim());
                    int y = Integer.parseInt(xywh[1].trim());
                    Sprite sprite = new Sprite();
                    sprite.start = start;
                    sprite.end = end;
                    sprite.image = images.get(url);
                    // Rect takes left, top, right, bottom, so width and height are added to x and
                    // y. "160,90,160,90" gives (160,90)-(320,180).
                    sprite.rect = new Rect(x, y, x + Integer.parseInt(xywh[2].trim()), y + Integer.parseInt(xywh[3].trim()));
                    // Cues are dropped if their image is null, their box is empty or the box runs
                    // past the image edges. onSeekPreview can then cut the bitmap without
                    // checking.
                    if (sprite.image != null && !sprite.rect.isEmpty()
                            && new Rect(0, 0, sprite.image.getWidth(), sprite.image.getHeight()).contains(sprite.rect)) {
                        sprites.add(sprite);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "readSprites " + info.webVttUrl + ": " + e);
        }
        return sprites;
    }

    /**
     * "HH:MM:SS.mmm" 或 "MM:SS.mmm"，其后的设置不算
     */
    private static float seconds(String time) {
        float seconds = 0;
        // Only the first whitespace-separated token is read, and each colon part is folded in base
        // 60. "01:02:03.5" gives (1 * 60 + 2) * 60 + 3.5 = 3723.5.
        for (String part : time.trim().split("\\s+")[0].split(":")) {
            seconds = seconds * 60 + Float.parseFloat(part);
        }
        return seconds;
    }

    /**
     * 图片名先在 imageUrls 里找，找不到就相对 WebVTT 的地址
     */
    private static String imageUrl(TCPlayImageSpriteInfo info, String name) throws IOException {
        if (info.imageUrls != null) {
            for (String url : info.imageUrls) {
                // Matches the full URL, or a URL ending in "/" plus the name; the first match
                // wins.
                if (url.equals(name) || url.endsWith("/" + name)) {
                    return url;
                }
            }
        }
        // A bare file name otherwise resolves into the directory of the WebVTT file.
        return new URL(new URL(info.webVttUrl), name).toString();
    }

    @Override
    protected void onSeekPreview(int seconds) {
        TCPlayKeyFrameDescInfo keyFrame = null;
        if (mKeyFrames != null) {
            for (TCPlayKeyFrameDescInfo info : mKeyFrames) {
                // Picks the latest key frame at or before the position. When times are equal, the
                // later entry in the list wins.
                if (info.time <= seconds && (keyFrame == null || info.time >= keyFrame.time)) {
                    keyFrame = info;
                }
            }
        }
        Sprite sprite = null;
        for (Sprite s : mSprites) {
            // The end is exclusive: a cue from 10 to 20 covers seconds 10 through 19 but not 20.
            // When cues overlap, the last match wins.
            if (s.start <= seconds && seconds < s.end) {
                sprite = s;
            }
        }
        // The preview area is shown when a key frame or a thumbnail was found.
        mTvKeyFrame.setText(keyFrame == null ? null : keyFrame.content);
        mTvKeyFrame.setVisibility(keyFrame == null ? GONE : VISIBLE);
        // A new bitmap is cut from the sheet on every call.
        mIvThumbnail.setImageBitmap(sprite == null ? null
                : Bitmap.createBitmap(sprite.image, sprite.rect.left, sprite.rect.top, sprite.rect.width(), sprite.rect.height()));
        mIvThumbnail.setVisibility(sprite == null ? GONE : VISIBLE);
        mLayoutPreview.setVisibility(keyFrame == null && sprite == null ? GONE : VISIBLE);
    }

    /**
     * 清掉标题、进度、清晰度、雪碧图与关键帧、倍速，开关回到初始状态
     */
    public void resetPlayer() {
        updateTitle("");
        updateVideoProgress(0, 0);
        updateVideoQuality(null);
        // updateVideoQuality(null) has already cleared mCurrentQuality, so the list reset
        // reapplies no quality.
        setVideoQualityList(null);
        // Passing null also makes any sprite load still running discard its result.
        updateImageSpriteInfo(null);
        updateKeyFrameDescInfo(null);
        onSpeedChange(1f);
        mTvDanmu.setSelected(false);
        mTvMirror.setSelected(false);
        mTvLashen.setSelected(false);
        // The hardware toggle goes back to the global default, not to off.
        mTvHw.setSelected(SuperPlayerGlobalConfig.getInstance().enableHWAcceleration);
    }
}
