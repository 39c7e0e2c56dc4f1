/*
 * Stand-in for the LiteAV SDK's video view (the SDK is a native renderer that no registry serves):
 * a black FrameLayout; nothing is rendered into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** Drops the views the player put into this one. */
    public void removeVideoView() {
        removeAllViews();
    }
}
