/*
 * Builds a TCVideoQuality for one bitrate entry, titled either by the entry's rank among the
 * bitrates or by the resolution name whose width and height match the entry exactly.
 */
package com.tencent.liteav.demo.videoplay.utils;

import com.tencent.liteav.demo.videoplay.bean.TCResolutionName;
import com.tencent.liteav.demo.videoplay.bean.TCVideoQuality;
import com.tencent.rtmp.TXBitrateItem;

import java.util.List;

/**
 * 由码率生成清晰度
 */
public class TCVideoQualityUtil {
    private static final String[] TITLES = {"流畅", "标清", "高清", "超清", "蓝光"};

    /**
     * 按码率从低到高的排名 index 命名
     */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem item, int index) {
        // Ranks 0 to 4 use the fixed titles, and higher ranks reuse the last title plus a number:
        // rank 5 gives 5-5+2 = 2, and rank 6 gives 3. A negative rank throws.
        String title = index < TITLES.length ? TITLES[index] : TITLES[TITLES.length - 1] + (index - TITLES.length + 2);
        return new TCVideoQuality(item.index, title, null);
    }

    /**
     * 取宽高与码率相同的分辨率名称
     */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem item, List<TCResolutionName> resolutionNames) {
        TCVideoQuality quality = new TCVideoQuality(item.index, "", null);
        // The first name with an exact size match wins; if none matches, the title stays empty.
        for (TCResolutionName resolutionName : resolutionNames) {
            if (resolutionName.width == item.width && resolutionName.height == item.height) {
                quality.title = resolutionName.name;
                break;
            }
        }
        return quality;
    }
}
