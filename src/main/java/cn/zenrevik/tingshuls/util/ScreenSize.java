/*
 * Reads the display size from MainActivity.Instance's resources once, when constructed; the stored
 * height is the pixel height minus 50.
 */
package cn.zenrevik.tingshuls.util;

import android.util.DisplayMetrics;

import cn.zenrevik.tingshuls.view.MainActivity;

public class ScreenSize {
    public int screenWidth;
    public int screenHeight;

    public ScreenSize() {
        DisplayMetrics dm = MainActivity.Instance.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;
    }

    @Override
    public String toString() {
        return "Screen [mScreenWidth=" + screenWidth + ", mScreenHeight=" + screenHeight + "]";
    }
}
