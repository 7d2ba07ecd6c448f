package cn.zenrevik.tingshuls.cyan.android.sdk.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载并解码网络图片, 须在后台线程调用
 */
public class BitmapUtil {

    /**
     * @return 图片, 地址无效或下载失败时为null
     */
    public static Bitmap loadBitmap(String url) {
        try {
            InputStream is = new URL(url).openStream();
            // The stream is closed even when decoding throws.
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, is logged and turned into null.
            Log.d(CyanConstants.LOG_TAG, "load bitmap error: " + url);
            return null;
        }
    }
}
