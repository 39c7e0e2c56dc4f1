/* Stand-in for the LiteAV SDK's live listener (the SDK is a native renderer that no registry serves). */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
