// Stand-in for the Umeng update SDK's UmengUpdateAgent: asks the update server (the stand-in on
// update.umeng.example, stubs/server) whether a version newer than the installed one exists, off the main
// thread, and tells the listener on the main thread. Called members only.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

public class UmengUpdateAgent {
    static final String CHECK_URL = "http://update.umeng.example/check";
    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    /** Whether the SDK shows its own dialog; the stand-in has none and leaves the offer to the listener. */
    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Starts a check in the background. */
    public static void update(final Context context) {
        final UmengUpdateListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int status = 3;
                UpdateResponse info = null;
                try {
                    int installed = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    HttpURLConnection conn = (HttpURLConnection) new URL(CHECK_URL + "?package="
                            + URLEncoder.encode(context.getPackageName(), "UTF-8")
                            + "&version_code=" + installed).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    Properties answer = new Properties();
                    try (InputStream in = conn.getInputStream()) {
                        answer.load(new InputStreamReader(in, "UTF-8"));
                    }
                    if ("Yes".equals(answer.getProperty("update"))) {
                        info = new UpdateResponse();
                        info.versionCode = Integer.parseInt(answer.getProperty("version_code"));
                        info.version = answer.getProperty("version");
                        info.updateLog = answer.getProperty("update_log", "");
                        info.path = answer.getProperty("path");
                        status = 0;
                    } else {
                        status = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int result = status;
                final UpdateResponse offered = info;
                if (target != null) {
                    main.post(new Runnable() {
                        public void run() {
                            target.onUpdateReturned(result, offered);
                        }
                    });
                }
            }
        }, "umeng-update").start();
    }

    /** Whether the user chose to ignore this version; the stand-in keeps no ignored versions. */
    public static boolean isIgnore(Context context, UpdateResponse info) {
        return false;
    }

    /** The already-downloaded package of this version (in the app's cache dir), or null. */
    public static File downloadedFile(Context context, UpdateResponse info) {
        File apk = new File(context.getCacheDir(), "update_" + info.versionCode + ".apk");
        return apk.isFile() ? apk : null;
    }
}
