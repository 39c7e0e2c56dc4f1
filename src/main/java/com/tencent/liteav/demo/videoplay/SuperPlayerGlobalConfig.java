/*
 * Holds player-wide settings in one instance, created eagerly, whose public fields callers read
 * and write directly. By default the float window is enabled at 810x540 from the origin, five
 * items are cached, hardware acceleration is on and logReportServer is null.
 */
package com.tencent.liteav.demo.videoplay;

/**
 * 播放器全局配置
 */
public class SuperPlayerGlobalConfig {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SuperPlayerGlobalConfig sInstance = new SuperPlayerGlobalConfig();

    public static SuperPlayerGlobalConfig getInstance() {
        return sInstance;
    }

    /**
     * 悬浮窗的位置与大小
     */
    public static final class TXRect {
        public int x;
        public int y;
        public int width;
        public int height;

        public TXRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }

    public boolean enableFloatWindow = true;                 ///< 是否开启悬浮窗
    public TXRect floatViewRect = new TXRect(0, 0, 810, 540); ///< 悬浮窗位置与大小
    public int maxCacheItem = 5;                            ///< 点播缓存个数
    public int renderMode = 1;                              ///< 渲染模式（1 按比例适应）
    public boolean enableHWAcceleration = true;             ///< 是否开启硬件加速
    public String playShiftDomain = "";                     ///< 时移域名
    public String playInfoServer = "https://playvideo.qcloud.com"; ///< 视频信息服务地址
    public String logReportServer = null;                   ///< 数据上报地址，为空时只写日志
}
