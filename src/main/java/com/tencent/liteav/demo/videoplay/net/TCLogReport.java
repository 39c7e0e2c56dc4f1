package com.tencent.liteav.demo.videoplay.net;

import android.content.Context;

/**
 * 数据上报
 */
public class TCLogReport {
    private static final TCLogReport sInstance = new TCLogReport();

    public static TCLogReport getInstance() {
        return sInstance;
    }

    public void setAppName(Context context) {
    }

    public void setPackageName(Context context) {
    }

    public void uploadLogs(String action, long usedtime, int fileid) {
    }
}
