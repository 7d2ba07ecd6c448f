/*
 * Converts between dp and pixels, using either a Context's display density or the cached
 * AppInfoHelper.DENSITY, and scales font sizes by the cached density less 0.1.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;

public class DensityUtil{

    // 按屏幕密度换算字号，非正数时按15计算
    public static float getFontSize(float standard){

        if(standard<=0){
            standard = 15.0f;
        }

        // Example: standard 15 at density 2.0 gives 15 × 1.9 = 28.5.
        return (float)((standard)*(AppInfoHelper.DENSITY-0.1));
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel.
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * AppInfoHelper.DENSITY + 0.5f);
    }

    public static int pxToDp(float px) {
        return (int) (px / AppInfoHelper.DENSITY + 0.5f);
    }

}
