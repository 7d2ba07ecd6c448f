/*
 * Static helpers for the app's UI text and device state. They turn seconds, milliseconds, byte
 * counts and timestamps into display strings, show or hide the soft keyboard, and show toasts from
 * any thread. They also report external storage state and free space, and build a query string
 * from AppInfoHelper values. Toasts use the App instance as context. Off the main thread, a toast
 * is posted through MainActivity.Instance with ToastRunnable. The helpers keep no state of their
 * own.
 */
package cn.zenrevik.tingshuls.util;

import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.view.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CommonUtils
{
    /**
     * 格式化时长 如：1000秒格式化成16:40获取显示时间
     * 
     * @param duration
     * @return
     */
    public static String formatDuration(int duration)
    {
        StringBuffer durationBuffer = new StringBuffer();
        // Minutes are not wrapped into hours, so 1000 gives "16:40" and 4000 gives "66:40"; each
        // part gets a leading zero only when it is below 10.
        int min = duration / 60;
        durationBuffer.append(min >= 10 ? "" : "0").append(min);
        durationBuffer.append(":");
        int second = duration % 60;
        durationBuffer.append(second >= 10 ? "" : "0").append(second);
        return durationBuffer.toString();
    }

    /**
     * 切换软键盘的显示状态
     * 
     * @param context
     * @param v
     */
    public static void toggleKeyboard(FragmentActivity context, View v)
    {
        InputMethodManager keyboard = (InputMethodManager) context
                .getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT with HIDE_NOT_ALWAYS lets the input method show the keyboard when it is
        // hidden and hide it when it is shown.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     * 
     * @param context
     */
    public static void hideKeyboard(FragmentActivity context, View v)
    {
        InputMethodManager keyboard = (InputMethodManager) context
                .getSystemService(FragmentActivity.INPUT_METHOD_SERVICE);
        // The window token of v picks the window whose keyboard is hidden; HIDE_NOT_ALWAYS leaves
        // a keyboard that was forced open on screen.
        keyboard.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** 显示Toast */
    public static void showToast(String msg)
    {
        try
        {
            // Only the main thread may show the toast directly; any other thread posts it
            // through MainActivity.Instance.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // With no MainActivity instance, a toast requested from a background thread is
                // dropped without notice.
                if (MainActivity.Instance != null)
                    MainActivity.Instance.runOnUiThread(new ToastRunnable(msg));
            }
        }
        catch (Exception e)
        {
            // Any failure while building or posting the toast is only logged.
            e.printStackTrace();
        }
    }

    public static void showLongToast(String msg)
    {
        // Shows the toast with LENGTH_LONG and does not check which thread it is on.
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    /** 格式表述的数量，如1.2万 */
    public static String formatCount(int count)
    {
        String list_count = String.valueOf(count);
        // The cutoff is strict, so 10000 stays "10000" while 12345 becomes "1.23万", with two
        // decimals.
        if (count > 10000)
        {
            list_count = String.format(Locale.getDefault(), "%.2f万", count * 1.0 / 10000);
        }
        return list_count;
    }

    /** 格式化容量显示 */
    public static String formatSizeMb(long size)
    {
        // Divides by 1048576 bytes, so 1572864 becomes "1.50M"; the default locale decides the
        // decimal separator.
        return String.valueOf(String.format("%.2f", size / (1024 * 1024 * 1.0))) + "M";
    }

    /**
     * 格式化容量
     */
    public static String formatSizeInfo(long downloadSize, int rate)
    {
        // rate is taken as a percentage of downloadSize, so 10485760 bytes at rate 50 gives "5.00M
        // / 10.00M".
        return String.valueOf(String.format("%.2f", downloadSize * rate / (1024 * 1024 * 100.0)))
                + "M" + " / " + formatSizeMb(downloadSize);
    }

    /**
     * 按照下面模式格式化时间 "yyyy-MM-dd kk:mm:ss"
     */
    public static String formatDateTime(long date)
    {
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", date).toString();
    }

    /**
     * 格式化毫秒时长为 分:秒
     * 
     * @param duration
     * @return
     */
    public static String formatDurationMillis(long duration)
    {
		// The long is cast to int before the division by 1000, so 61000 ms gives 61 seconds and
		// "01:01".
		return CommonUtils.formatDuration((int) duration / 1000);
    }

    /**
     * 按照指定的模式格式化日期
     * 
     * @param pattern
     * @param time
     * @return
     */
    public static String formatDateWithPattern(String pattern, long time)
    {
        String currDate;
        Date date = new Date(time);
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat(pattern);
        // The zone is fixed to Asia/Shanghai, so the result does not follow the device's own time
        // zone, unlike formatDateTime.
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        currDate = formatter.format(date);
        return currDate;
    }

    /**
     * 判断SD卡是否挂载
     * 
     * @return 判断状态，挂载返回true，否则返回false
     */
    public static boolean isSdCardMounted()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得SD卡的可用容量
     * 
     * @return SD卡（path）的可用容量，没挂载返回0
     */
    public static int getAvailableSdCardMb()
    {
        int size = 0;
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mounted)
        {
            File fileDirs = Environment.getExternalStorageDirectory();
            // If StatFs rejects the path, size stays 0, the same result as an unmounted card.
            try
            {
                StatFs sf = new StatFs(fileDirs.getPath());
                // blockSize is a long, so its product with the int block count is computed in long
                // before it is reduced to megabytes and cast to int.
                long blockSize = sf.getBlockSize();
                int blockCount = sf.getAvailableBlocks();
                size = (int) (blockCount * blockSize / 1024 / 1024);
            }
            catch (IllegalArgumentException e)
            {
            }
        }
        return size;
    }

    public static CharSequence buildQueryParams()
    {
        StringBuffer query = new StringBuffer();
        query.append("user=").append(AppInfoHelper.DEVICE_ID);
        query.append("&prod=").append(AppInfoHelper.VERSION_NAME);
        query.append("&corp=").append("examplecorp");
        query.append("&source=").append(AppInfoHelper.INSTALL_SOURCE);
        // The StringBuffer itself is returned as the CharSequence.
        return query;
    }

    public static long scaleValue(int count)
    {
        // Computed in float and truncated toward zero: count 1 gives 869 and count 2 gives 3935.
        return (long) (3066.0f * count - 2197.0f);
    };

    /** 按 3066*count-2197 换算后格式化为容量显示，count为负时返回空串 */
    public static String formatScaledCount(int count)
    {
        String list_count = "";

        // A negative count returns an empty string; count 0 still goes through scaleValue and
        // yields -2197 bytes.
        if (count >= 0)
        {
            list_count = formatSizeMb(scaleValue(count));
        }
        return list_count;
    }

    public static String formatMinuteSecond(long value) {
        // Same layout as formatDuration but taking a long: 125 gives "02:05", and minutes above 59
        // are not wrapped.
        String min = (int)(value/60) < 10 ? "0" + (int)(value/60) : "" + (int)(value/60);
        String sec = (int)(value%60) < 10 ? "0" + (int)(value%60) : "" + (int)(value%60);
        StringBuilder sb = new StringBuilder(min);
        sb.append(":");
        sb.append(sec);
        return sb.toString();
    }

    public static boolean isSupported()
    {
        // Returns true without checking any condition.
        return true;
    }
}
