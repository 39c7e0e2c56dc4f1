/*
 * The constructor adds a psign query only when videoId carries a non-empty pSign. parseResponse
 * reads everything from the media object: the name, the plainOutput URL, an optional DRM token,
 * the subStreams names, sprite info and key frames. mDefaultVideoQuality is never set here and
 * stays null.
 */
package com.tencent.liteav.demo.videoplay.protocol;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.videoplay.bean.TCResolutionName;

import java.util.ArrayList;

/**
 * V4 视频信息协议：GET /getplayinfo/v4/{appId}/{fileId}?psign=..
 * <p>
 * 播放地址是多码率的 plainOutput.url；清晰度由播放器的码率生成（getVideoQualityList 为 null），
 * 名称取 subStreams 中宽高相同的一项
 */
public class TCPlayInfoProtocolV4 extends TCPlayInfoProtocolBase {
    public TCPlayInfoProtocolV4(TCPlayInfoParams params) {
        // Example: appId 1, fileId "x" and pSign "p" give "/getplayinfo/v4/1/x?psign=p"; without a
        // pSign there is no query.
        super(params, "/getplayinfo/v4/" + params.appId + "/" + encode(params.fileId)
                + (params.videoId == null || TextUtils.isEmpty(params.videoId.pSign)
                ? "" : "?psign=" + encode(params.videoId.pSign)));
    }

    /**
     * {media:{basicInfo:{name}, streamingInfo:{plainOutput:{url, subStreams:[{resolutionName, width,
     * height}]}, drmToken}, imageSpriteInfo, keyFrameDescInfo}}
     */
    @Override
    protected void parseResponse(JSONObject response) {
        JSONObject media = response.getJSONObject("media");
        if (media == null) {
            // mUrl is left untouched, so on a fresh instance sendRequest reports -2.
            return;
        }
        mName = getString(media.getJSONObject("basicInfo"), "name");
        JSONObject streamingInfo = media.getJSONObject("streamingInfo");
        // A missing streamingInfo or plainOutput leaves mUrl null, which sendRequest reports as
        // -2.
        JSONObject plainOutput = streamingInfo == null ? null : streamingInfo.getJSONObject("plainOutput");
        mUrl = getString(plainOutput, "url");
        String token = getString(streamingInfo, "drmToken");
        // An empty token becomes null, so getToken returns either null or a non-empty string.
        mToken = TextUtils.isEmpty(token) ? null : token;
        mResolutionNameList = new ArrayList<>();
        // A missing subStreams gives no entries; a missing width or height reads as 0.
        for (Object item : getArray(plainOutput, "subStreams")) {
            TCResolutionName resolutionName = new TCResolutionName();
            resolutionName.name = ((JSONObject) item).getString("resolutionName");
            resolutionName.width = ((JSONObject) item).getIntValue("width");
            resolutionName.height = ((JSONObject) item).getIntValue("height");
            mResolutionNameList.add(resolutionName);
        }
        if (mResolutionNameList.isEmpty()) {
            mResolutionNameList = null;     // 没有名称时按码率排名命名
        }
        // Here imageSpriteInfo is a single object rather than V2's imageSprites array.
        mImageSpriteInfo = parseImageSprite(media.getJSONObject("imageSpriteInfo"));
        mKeyFrameDescInfo = parseKeyFrames(media.getJSONObject("keyFrameDescInfo"));
    }
}
