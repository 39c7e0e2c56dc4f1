/*
 * The constructor fixes the request path. sendRequest joins it to the configured server, runs get
 * on a new thread and lets the subclass's parseResponse fill the protected fields. It then posts a
 * single success or error callback to the main looper. The static helpers accept missing JSON
 * objects and return null or an empty array instead of throwing, so subclasses can read optional
 * parts without checks.
 */
package com.tencent.liteav.demo.videoplay.protocol;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.videoplay.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.videoplay.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.videoplay.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.videoplay.bean.TCResolutionName;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * V4 与 V2 协议共用的部分：在工作线程向 SuperPlayerGlobalConfig.playInfoServer 发 GET 请求，在主线程回调。
 * 请求失败（-1）、应答 code 不为 0、应答里没有播放地址（-2）时回调 onError
 */
abstract class TCPlayInfoProtocolBase implements IPlayInfoProtocol {
    private static final String TAG = "TCPlayInfoProtocol";
    /**
     * Bound to the main looper, so callbacks reach the UI thread whatever thread called
     * sendRequest.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TCPlayInfoParams mParams;
    private final String mRequestPath;
    /**
     * Written by parseResponse on the worker thread before the result is posted; each stays null
     * where the response lacks that part.
     */
    protected String mName;
    protected String mUrl;
    protected String mToken;
    protected TCPlayImageSpriteInfo mImageSpriteInfo;
    protected List<TCPlayKeyFrameDescInfo> mKeyFrameDescInfo;
    protected List<TCVideoQuality> mVideoQualityList;
    protected TCVideoQuality mDefaultVideoQuality;
    protected List<TCResolutionName> mResolutionNameList;

    /** requestPath：服务地址之后的请求路径 */
    TCPlayInfoProtocolBase(TCPlayInfoParams params, String requestPath) {
        mParams = params;
        mRequestPath = requestPath;
    }

    /** 解析 code 为 0 的应答（工作线程） */
    protected abstract void parseResponse(JSONObject response);

    @Override
    public void sendRequest(final IPlayInfoRequestCallback callback) {
        String server = SuperPlayerGlobalConfig.getInstance().playInfoServer;
        final String url = (server == null ? "" : server.replaceAll("/+$", "")) + mRequestPath;
        // A new thread per request with no cancellation; the callback is always posted.
        new Thread(() -> {
            int code;
            String message;
            try {
                JSONObject response = get(url);
                code = response.getIntValue("code");
                message = response.getString("message");
                // Only code 0 is parsed; any other code and the server's message go to onError
                // unchanged.
                if (code == 0) {
                    parseResponse(response);
                    // For this check, onSuccess is only reached with a non-empty getUrl().
                    if (TextUtils.isEmpty(mUrl)) {
                        code = -2;
                        message = "应答中没有播放地址";
                    }
                }
            } catch (Exception e) {
                // Network errors, malformed JSON and exceptions thrown inside parseResponse, such
                // as a list item that is not an object, all become -1 with the exception text.
                code = -1;
                message = "请求视频信息失败: " + e;
            }
            Log.i(TAG, "GET " + url + " code = " + code + " message = " + message);
            // Copied into final locals so the posted lambda can capture them.
            final int errCode = code;
            final String errMsg = message;
            mMainHandler.post(() -> {
                if (errCode == 0) {
                    callback.onSuccess(this, mParams);
                } else {
                    callback.onError(errCode, errMsg);
                }
            });
        }, TAG).start();
    }

    /** 应答的 JSON，HTTP 出错时取错误内容里的 code 与 message */
    private static JSONObject get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            int status = conn.getResponseCode();
            // An error status reads the error stream, so a 404 whose body is {"code":…,
            // "message":…} still passes that code and message on to onError.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read reports no more bytes; a missing stream counts as an empty body.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Object response = JSON.parse(body.toString("UTF-8"));
            // Anything that is not a JSON object with a "code" key throws, which sendRequest turns
            // into -1.
            if (!(response instanceof JSONObject) || !((JSONObject) response).containsKey("code")) {
                throw new Exception("HTTP " + status + " 的应答不是视频信息");
            }
            return (JSONObject) response;
        } finally {
            // Runs after both success and failure, so the connection is released either way.
            conn.disconnect();
        }
    }

    static String encode(String s) {
        try {
            // null becomes "". URLEncoder writes spaces as "+", so "+" is rewritten, e.g. "a b"
            // becomes "a%20b". A literal plus is already "%2B" and is untouched.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Returns the input unencoded; UTF-8 is always supported, so this branch is not
            // reached in practice.
            return s;
        }
    }

    static String getString(JSONObject object, String name) {
        // Null-tolerant read: a missing object gives null instead of throwing.
        return object == null ? null : object.getString(name);
    }

    static JSONArray getArray(JSONObject object, String name) {
        // Never returns null. A missing object or key gives an empty array, so callers can loop
        // without checks.
        JSONArray array = object == null ? null : object.getJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    /** {webVttUrl, imageUrls:[]} */
    static TCPlayImageSpriteInfo parseImageSprite(JSONObject sprite) {
        // Returns null when the object is null or webVttUrl is empty. A missing imageUrls becomes
        // an empty list.
        if (TextUtils.isEmpty(getString(sprite, "webVttUrl"))) {
            return null;
        }
        TCPlayImageSpriteInfo info = new TCPlayImageSpriteInfo();
        info.webVttUrl = sprite.getString("webVttUrl");
        info.imageUrls = getArray(sprite, "imageUrls").toJavaList(String.class);
        return info;
    }

    /** {keyFrameDescList:[{timeOffset（秒）, content}]} */
    static List<TCPlayKeyFrameDescInfo> parseKeyFrames(JSONObject keyFrameDescInfo) {
        // Always returns a list, possibly empty. A missing timeOffset reads as 0, and each item
        // must be a JSON object.
        List<TCPlayKeyFrameDescInfo> keyFrames = new ArrayList<>();
        for (Object item : getArray(keyFrameDescInfo, "keyFrameDescList")) {
            TCPlayKeyFrameDescInfo info = new TCPlayKeyFrameDescInfo();
            info.time = ((JSONObject) item).getFloatValue("timeOffset");
            info.content = ((JSONObject) item).getString("content");
            keyFrames.add(info);
        }
        return keyFrames;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public TCPlayImageSpriteInfo getImageSpriteInfo() {
        return mImageSpriteInfo;
    }

    @Override
    public List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfo() {
        return mKeyFrameDescInfo;
    }

    @Override
    public List<TCVideoQuality> getVideoQualityList() {
        return mVideoQualityList;
    }

    @Override
    public TCVideoQuality getDefaultVideoQuality() {
        return mDefaultVideoQuality;
    }

    @Override
    public List<TCResolutionName> getResolutionNameList() {
        return mResolutionNameList;
    }

    @Override
    public String getToken() {
        return mToken;
    }
}
