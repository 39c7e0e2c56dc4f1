/*
 * Saves a bitmap as a JPEG in the shared image collection. It first inserts a MediaStore row to
 * get a content URI, then writes the compressed bitmap into that URI.
 */
package com.tencent.liteav.demo.videoplay.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 截图保存
 */
public class TCImageUtil {
    private static final String TAG = "TCImageUtil";

    /**
     * 把图片存入系统相册（MediaStore）
     */
    public static void save2MediaStore(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        // The display name comes from the wall-clock milliseconds at the moment of saving.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "snapshot_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null URI means the provider refused the row, so nothing is written and the log line is
        // the only trace.
        if (uri == null) {
            Log.e(TAG, "save2MediaStore: insert failed");
            return;
        }
        // try-with-resources closes the stream even when compress fails; an IOException from
        // opening or closing is only logged, and the inserted row is left in place.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "save2MediaStore: " + e);
        }
    }
}
