/*
 * Contract for a video-info request. sendRequest fetches and parses asynchronously, and the
 * getters return what that parse stored. In the implementations here they are read after
 * onSuccess; fields a response lacks come back null.
 */
package com.tencent.liteav.demo.videoplay.protocol;

import com.tencent.liteav.demo.videoplay.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.videoplay.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.videoplay.bean.TCResolutionName;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;

import java.util.List;

/**
 * 获取视频信息的协议
 */
public interface IPlayInfoProtocol {
    void sendRequest(IPlayInfoRequestCallback callback);

    String getUrl();

    String getName();

    TCPlayImageSpriteInfo getImageSpriteInfo();

    List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfo();

    List<TCVideoQuality> getVideoQualityList();

    TCVideoQuality getDefaultVideoQuality();

    List<TCResolutionName> getResolutionNameList();

    String getToken();
}
