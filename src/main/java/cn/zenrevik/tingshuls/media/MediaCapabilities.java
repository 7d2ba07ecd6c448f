/*
 * Finds once which test audio the device can play and stores the result in preferences.
 * checkSupport copies each test asset into the play-cache directory and probes it, trying aac,
 * then mp3, then wma. The first success sets the format and bitrate, and a preset default is
 * stored when none plays. A stored sp_support_media value other than -1 skips the whole probe, and
 * the shared test player is released when a probe run ends.
 */
package cn.zenrevik.tingshuls.media;

import android.content.res.AssetManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.StorageDirs;

public class MediaCapabilities {

    private static final String TAG = "CapabilitiesTest";
    /**
     * Set by checkSupport from the activity; canPlayAsset returns false while it is still null.
     */
    private static AssetManager assets = null;
    /**
     * One shared test player serves every probe of a checkSupport run and is released after it.
     */
    private static MediaPlayerWrapper testPlayer = new MediaPlayerWrapper();
    /**
     * Only compared with 1, so any value above 1 gives exactly one retry.
     */
    public static int PLAY_RETRY_TIMES = 3;
    /**
     * Size of the copy buffer, 131072 bytes; each full buffer is written in one call.
     */
    public static int BUFFER_DOWNLOADER_LEN = 128 * 1024;

    private static void releaseTestPlayer() {
        if (null != testPlayer) {
            testPlayer.stopAndRelease();
            testPlayer = null;
        }
    }

    public static boolean checkSupport(FragmentActivity activity) {
        // -1 is the default for a device that has not been probed yet.
        if (PreferenceUtil.getInt("sp_support_media", -1) == -1) {

            String state = Environment.getExternalStorageState();// 获取SD卡的状态
            // Without a mounted card, default format and bitrate are stored but sp_support_media
            // stays unset, so the next call probes again; false tells the caller the check did not
            // run.
            if (!"mounted".equals(state)) // 判断是否装入SD卡
            {
                LogUtil.logVerbose(TAG, "SD卡未挂载");
                PreferenceUtil.putString("sp_support_format", "aac");  //默认设置支持的音频格式为aac
                PreferenceUtil.putString("sp_support_bitrate", "24k");   //默认设置支持的比特率为24k
                CommonUtils.showToast(AppConstants.TIP_NO_SDCARD_INIT);
                return false;
            } else {
                assets = activity.getAssets();
                if (canPlayAsset("test.aac")) {
                    // Each outcome stores its own sp_support_media code, so checkSupport skips the
                    // probe on later calls.
                    PreferenceUtil.putInt("sp_support_media", 134217729);
                    PreferenceUtil.putString("sp_support_format", "aac");
                    PreferenceUtil.putString("sp_support_bitrate", "24k");
                    LogUtil.logVerbose(TAG, "系统支持音频格式 aac");
                } else if (canPlayAsset("test.mp3")) {
                    PreferenceUtil.putInt("sp_support_media", 134217730);
                    PreferenceUtil.putString("sp_support_format", "mp3");
                    PreferenceUtil.putString("sp_support_bitrate", "32k");
                    LogUtil.logVerbose(TAG, "系统支持音频格式 mp3");
                } else if (canPlayAsset("test.wma")) {
                    PreferenceUtil.putInt("sp_support_media", 134217731);
                    PreferenceUtil.putString("sp_support_format", "wma");
                    PreferenceUtil.putString("sp_support_bitrate", "32k");
                    LogUtil.logVerbose(TAG, "系统支持音频格式 wma");
                } else {
                    LogUtil.logVerbose(TAG, "系统不支持任何音频格式");
                    PreferenceUtil.putInt("sp_support_media", 134217732);
                    PreferenceUtil.putString("sp_support_format", "mp3");  //默认设置支持的是 mp3 格式
                    PreferenceUtil.putString("sp_support_bitrate", "32k");     //默认设置bitrate为32
                }
                releaseTestPlayer();
            }
        }
        return true;
    }

    public static boolean canPlayAsset(String fileName) {
        boolean res = false;
        // A null or empty name, or assets not yet read, gives false without touching storage.
        if (assets == null || fileName == null || fileName.equals("")) {
            return false;
        }
        try {
            InputStream asset = assets.open(fileName);
            // The copy is named after the asset inside the play-cache directory, and mode "rwd"
            // writes file content synchronously to storage.
            File dest = new File(new File(StorageDirs.getDirPath(StorageDirs.KWDIR_PLAYCACHE)), fileName);
            RandomAccessFile rf = new RandomAccessFile(new File(dest.getAbsolutePath()), "rwd");
            byte[] buf = new byte[BUFFER_DOWNLOADER_LEN];
            int position = 0;
            // read may return fewer bytes than asked, so position tracks how full buf is; for a
            // 307200-byte asset this writes 131072, 131072, then the final 45056 at end of stream.
            while (true) {
                int len = asset.read(buf, position, BUFFER_DOWNLOADER_LEN
                        - position);
                // End of stream flushes any partly filled buffer before leaving the loop.
                if (len == -1) {
                    if (position != 0) {
                        rf.write(buf, 0, position);
                    }
                    break;
                }
                position += len;
                if (position == BUFFER_DOWNLOADER_LEN) {
                    rf.write(buf, 0, position);
                    position = 0;
                }
            }
            asset.close();
            rf.close();
            res = testPlayer.canPlay(dest.getAbsolutePath());
            // A failed first probe of the same copied file is tried once more before giving up.
            if (!res && 1 < PLAY_RETRY_TIMES) {
                LogUtil.logVerbose(TAG, "播放重试 " + fileName + " 2次");
                res = testPlayer.canPlay(dest.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            res = false;
        }
        return res;
    }
}
