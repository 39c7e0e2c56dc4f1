/* Stand-in for the LiteAV SDK's global settings (the SDK is a native renderer that no registry serves). */
package com.tencent.rtmp;

public class TXLiveBase {
    private static String sAppId;
    private static int sLogLevel;

    public static void setAppID(String appId) {
        sAppId = appId;
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }
}
