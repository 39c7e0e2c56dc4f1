/*
 * The constructor builds the path once. parseResponse matches each classification to a transcode
 * through findTranscode, in response order, and collects the matches as qualities. It then picks
 * the play URL and the default quality by the fallback chain. It takes only the first sprite entry
 * and all key frames.
 */
package com.tencent.liteav.demo.videoplay.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;

import java.util.ArrayList;

/**
 * V2 视频信息协议：GET /getplayinfo/v2/{appId}/{fileId}
 * <p>
 * 每个有转码的清晰度分类是一个清晰度（title 分类名，url 转码地址，index 为 definition）；播放地址与
 * 默认清晰度取默认分类，没有时取第一个转码，再没有时取源视频
 */
public class TCPlayInfoProtocolV2 extends TCPlayInfoProtocolBase {
    public TCPlayInfoProtocolV2(TCPlayInfoParams params) {
        // Example: appId 1400 and fileId "a b" give "/getplayinfo/v2/1400/a%20b".
        super(params, "/getplayinfo/v2/" + params.appId + "/" + encode(params.fileId));
    }

    /**
     * {videoInfo:{basicInfo:{name}, sourceVideo:{url}, transcodeList:[{url, definition, width, height}]},
     * playerInfo:{defaultVideoClassification, videoClassification:[{id, name, definitionList:[]}]},
     * imageSpriteInfo:{imageSprites:[{webVttUrl, imageUrls}]}, keyFrameDescInfo}
     */
    @Override
    protected void parseResponse(JSONObject response) {
        JSONObject videoInfo = response.getJSONObject("videoInfo");
        if (videoInfo == null) {
            // mUrl is left untouched, so on a fresh instance sendRequest reports -2.
            return;
        }
        mName = getString(videoInfo.getJSONObject("basicInfo"), "name");
        JSONArray transcodes = getArray(videoInfo, "transcodeList");
        JSONObject playerInfo = response.getJSONObject("playerInfo");
        String defaultId = getString(playerInfo, "defaultVideoClassification");
        mVideoQualityList = new ArrayList<>();
        // Reset so qualities from an earlier parse on the same instance are not kept.
        mDefaultVideoQuality = null;
        for (Object item : getArray(playerInfo, "videoClassification")) {
            JSONObject classification = (JSONObject) item;
            // A classification with no matching transcode that has a URL is skipped, so the list
            // can be shorter than videoClassification.
            JSONObject transcode = findTranscode(transcodes, getArray(classification, "definitionList"));
            if (transcode != null) {
                TCVideoQuality quality = new TCVideoQuality(transcode.getIntValue("definition"),
                        classification.getString("name"), transcode.getString("url"));
                mVideoQualityList.add(quality);
                // Ids are compared as strings; with no defaultVideoClassification, no default is
                // chosen in this loop.
                if (defaultId != null && defaultId.equals(classification.getString("id"))) {
                    mDefaultVideoQuality = quality;
                }
            }
        }
        // Trace: if the default classification matched, its URL is used. Otherwise the first
        // transcode's URL is used, and the default becomes whichever listed quality has that same
        // URL, which may be none. With no transcodes at all, the source video URL is used.
        if (mDefaultVideoQuality != null) {
            mUrl = mDefaultVideoQuality.url;
        } else if (!transcodes.isEmpty()) {
            mUrl = transcodes.getJSONObject(0).getString("url");
            for (TCVideoQuality quality : mVideoQualityList) {
                if (quality.url.equals(mUrl)) {
                    mDefaultVideoQuality = quality;
                    break;
                }
            }
        } else {
            mUrl = getString(videoInfo.getJSONObject("sourceVideo"), "url");
        }
        if (mVideoQualityList.isEmpty()) {
            mVideoQualityList = null;       // 没有可用的分类时由播放器的码率生成清晰度
        }
        // Only the first sprite is used; a missing imageSpriteInfo gives an empty array and so
        // null.
        JSONArray sprites = getArray(response.getJSONObject("imageSpriteInfo"), "imageSprites");
        mImageSpriteInfo = sprites.isEmpty() ? null : parseImageSprite(sprites.getJSONObject(0));
        mKeyFrameDescInfo = parseKeyFrames(response.getJSONObject("keyFrameDescInfo"));
    }

    /** 分类的 definitionList 中第一个有地址的转码 */
    private static JSONObject findTranscode(JSONArray transcodes, JSONArray definitions) {
        for (int i = 0; i < definitions.size(); i++) {
            for (int j = 0; j < transcodes.size(); j++) {
                JSONObject transcode = transcodes.getJSONObject(j);
                if (transcode.getIntValue("definition") == definitions.getIntValue(i)
                        && !TextUtils.isEmpty(transcode.getString("url"))) {
                    return transcode;
                }
            }
        }
        return null;
    }
}
