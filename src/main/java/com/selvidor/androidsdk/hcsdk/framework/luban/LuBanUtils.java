/*
 * Shrinks an image read from a content Uri and writes it as a JPEG into the app's cache directory.
 * A first decode reads only the bounds, and a power-of-two sample size is picked so the longer
 * side ends at MAX_SIDE or below. A second decode then loads the reduced bitmap, which is
 * compressed at QUALITY. The work runs on a new thread, and the listener is told on the main
 * thread.
 */
package com.selvidor.androidsdk.hcsdk.framework.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片压缩：按比例缩小到长边不超过MAX_SIDE，再以JPEG写入缓存目录
 */
public class LuBanUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    /**
     * Compresses on a worker thread; the listener is called on the main thread.
     */
    public static void getLubanImage(final Context context, final Uri uri, final OnListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                int side = Math.max(options.outWidth, options.outHeight);
                options.inSampleSize = 1;
                // Doubles until the longer side fits. For example, with 4000 px, 4000/2 = 2000 is
                // still above 1280 and 4000/4 = 1000 is not, so the sample size ends at 4.
                while (side / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                File file = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
                }
                handler.post(() -> listener.onSuccess(file));
            } catch (Exception e) {
                // Any failure reaches onError, including a stream that decodes to no bitmap,
                // because compress on null throws inside this try.
                handler.post(listener::onError);
            }
        }).start();
    }
}
