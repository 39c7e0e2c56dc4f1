package com.tencent.liteav.demo.videoplay.protocol;

import com.tencent.liteav.demo.videoplay.bean.TCPlayImageSpriteInfo;
import com.tencent.liteav.demo.videoplay.bean.TCPlayKeyFrameDescInfo;
import com.tencent.liteav.demo.videoplay.bean.TCResolutionName;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;

import java.util.List;

public class TCPlayInfoProtocolV2 implements IPlayInfoProtocol {
    private final TCPlayInfoParams mParams;

    public TCPlayInfoProtocolV2(TCPlayInfoParams params) {
        mParams = params;
    }

    @Override
    public void sendRequest(IPlayInfoRequestCallback callback) {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public TCPlayImageSpriteInfo getImageSpriteInfo() {
        return null;
    }

    @Override
    public List<TCPlayKeyFrameDescInfo> getKeyFrameDescInfo() {
        return null;
    }

    @Override
    public List<TCVideoQuality> getVideoQualityList() {
        return null;
    }

    @Override
    public TCVideoQuality getDefaultVideoQuality() {
        return null;
    }

    @Override
    public List<TCResolutionName> getResolutionNameList() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }
}
