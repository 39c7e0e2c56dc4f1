/*
 * In TCPlayInfoProtocolBase, each sendRequest ends in exactly one of these two calls.
 */
package com.tencent.liteav.demo.videoplay.protocol;

/**
 * 视频信息请求的回调，在主线程调用
 */
public interface IPlayInfoRequestCallback {
    void onSuccess(IPlayInfoProtocol protocol, TCPlayInfoParams params);

    void onError(int errCode, String errMsg);
}
