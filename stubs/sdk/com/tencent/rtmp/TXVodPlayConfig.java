/* Stand-in for the LiteAV SDK's VOD settings (the SDK is a native renderer that no registry serves). */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String mCacheFolderPath;
    private int mMaxCacheItems;

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        mMaxCacheItems = maxCacheItems;
    }
}
