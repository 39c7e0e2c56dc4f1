/* Stand-in for the LiteAV SDK's bitrate entry (the SDK is a native renderer that no registry serves). */
package com.tencent.rtmp;

public class TXBitrateItem implements Comparable<TXBitrateItem> {
    public int index;
    public int width;
    public int height;
    public int bitrate;

    @Override
    public int compareTo(TXBitrateItem other) {
        return Integer.compare(bitrate, other.bitrate);
    }
}
