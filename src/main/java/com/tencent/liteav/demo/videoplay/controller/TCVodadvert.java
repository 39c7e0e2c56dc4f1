/*
 * Pause-time advert overlay that inflates controller_advert. A click on the image goes to
 * onclick_video; a click on the close view goes to onclick_text and then gbadvert. The image is
 * fetched from a URL off the main thread. setCallback must run before any click or show, because
 * both dereference mControllerCallback directly.
 */
package com.tencent.liteav.demo.videoplay.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.videoplay.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 暂停时的广告：图片和关闭按钮
 */
public class TCVodadvert extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "TCVodadvert";
    private IControllerCallback mControllerCallback;
    private final ImageView mIvAdvert;
    /**
     * Latest non-empty URL given to setImageView. A finished download is shown only if its URL
     * still equals this value, so a slow older download cannot replace a newer image.
     */
    private String mImageUrl;

    public TCVodadvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.controller_advert, this);
        mIvAdvert = findViewById(R.id.iv_advert);
        mIvAdvert.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    public void setCallback(IControllerCallback callback) {
        mControllerCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Only mIvAdvert and tv_close get this listener, so any other view here is the close view.
        if (v == mIvAdvert) {
            mControllerCallback.onclick_video();
        } else {
            mControllerCallback.onclick_text();
            mControllerCallback.gbadvert();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 显示在播放器其他界面之上
     */
    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        // The callback is told only after the overlay is visible and raised above its siblings.
        mControllerCallback.onadvert();
    }

    /**
     * 图片在后台读取；读完时仍是最后设置的地址才显示。地址为空时不变
     */
    public void setImageView(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mImageUrl = url;
        // AsyncTask.execute uses the shared serial executor, so downloads run one after another
        // off the UI thread.
        AsyncTask.execute(() -> {
            try {
                Bitmap bitmap = loadBitmap(url);
                // The check runs on the UI thread. Example: set A, then set B, and A finishes
                // last; A no longer equals mImageUrl, so only B's bitmap is shown.
                post(() -> {
                    if (url.equals(mImageUrl)) {
                        mIvAdvert.setImageBitmap(bitmap);
                    }
                });
            } catch (IOException e) {
                // A failed download only logs, and the image view keeps whatever it showed before.
                Log.e(TAG, "setImageView " + url + ": " + e);
            }
        });
    }

    static Bitmap loadBitmap(String url) throws IOException {
        // try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
