/*
 * Stand-in for the LiteAV SDK's VOD player (the SDK is a native renderer that no registry serves).
 * It plays by its own clock on the main Looper and reads an HLS playlist (file: or this machine's
 * http:) for its bitrates and duration; nothing is decoded or drawn.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TXVodPlayer extends TXPlayClock {
    /** The length given to a video whose file is not read (anything but an HLS playlist). */
    private static final long UNREAD_DURATION_MS = 60000;
    private static final Pattern LOCAL = Pattern.compile("^(file:|https?://(127\\.[0-9.]+|localhost|\\[::1\\])[:/]).*");
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private ITXVodPlayListener mListener;
    private TXVodPlayConfig mConfig;
    private ArrayList<TXBitrateItem> mBitrates = new ArrayList<>();
    private int mBitrateIndex = -1;
    private boolean mAutoPlay = true;
    private float mStartTime;
    private boolean mMirror;
    private String mToken;
    private String mUrl;

    public TXVodPlayer(Context context) {
    }

    public void setConfig(TXVodPlayConfig config) {
        // The config is only kept: its cache folder and item limit are never read, whereas the SDK
        // caches played files in that folder.
        mConfig = config;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    @Override
    void deliver(int event, Bundle param) {
        if (mListener != null) {
            mListener.onPlayEvent(this, event, param);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setStartTime(float seconds) {
        mStartTime = seconds;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        stopClock();
        mUrl = url;
        mBitrates = new ArrayList<>();
        mBitrateIndex = -1;
        // Anything but a readable HLS playlist keeps this fixed length, whereas the SDK takes the
        // length from the media itself.
        mDurationMs = UNREAD_DURATION_MS;
        if (LOCAL.matcher(url).matches()) {
            try {
                if (url.contains(".m3u8")) {
                    readPlaylist(url);
                } else {
                    new URL(url).openStream().close();
                }
            } catch (IOException e) {
                post(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "cannot read " + url + ": " + e, null);
                return 0;
            }
        }
        mPositionMs = (long) (mStartTime * 1000);
        post(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, "prepared", null);
        if (mAutoPlay) {
            post(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "first I-frame", null);
            post(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin", null);
            startClock();
        }
        return 0;
    }

    /** A master playlist gives the bitrates, and its first variant the duration. */
    private void readPlaylist(String url) throws IOException {
        long durationMs = 0;
        String variant = null;
        String[] lines = read(url).split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                TXBitrateItem item = new TXBitrateItem();
                item.index = mBitrates.size();
                Matcher bandwidth = BANDWIDTH.matcher(line);
                item.bitrate = bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : 0;
                Matcher resolution = RESOLUTION.matcher(line);
                if (resolution.find()) {
                    item.width = Integer.parseInt(resolution.group(1));
                    item.height = Integer.parseInt(resolution.group(2));
                }
                mBitrates.add(item);
                if (variant == null && i + 1 < lines.length) {
                    variant = lines[i + 1].trim();
                }
            } else {
                durationMs += segmentMs(line);
            }
        }
        if (variant != null) {
            for (String line : read(new URL(new URL(url), variant).toString()).split("\r?\n")) {
                durationMs += segmentMs(line.trim());
            }
        }
        if (durationMs > 0) {
            mDurationMs = durationMs;
        }
    }

    private static long segmentMs(String line) {
        if (!line.startsWith("#EXTINF:")) {
            return 0;
        }
        return (long) (Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        stopClock();
        return 0;
    }

    public void seek(float seconds) {
        // Only the stored position changes, whereas the SDK seeks within the stream.
        mPositionMs = (long) (seconds * 1000);
    }

    public float getCurrentPlaybackTime() {
        return mPositionMs / 1000f;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public ArrayList<TXBitrateItem> getSupportedBitrates() {
        return new ArrayList<>(mBitrates);
    }

    public void setBitrateIndex(int index) {
        // The index is only stored and no stream is switched, whereas the SDK switches a
        // multi-bitrate HLS source to that variant.
        mBitrateIndex = index;
    }

    /** The stand-in's own state, for tests and the example to read. */
    public int getBitrateIndex() {
        return mBitrateIndex;
    }

    public boolean isMirror() {
        return mMirror;
    }

    public String getPlayURL() {
        return mUrl;
    }
}
