// Stand-in for the Umeng analytics SDK's MobclickAgent: records the events in the app's files dir
// (umeng_events.log, one line each) and answers online parameters from the properties file named by the
// system property umeng.online.config (absent file or key: null, so the app's defaults apply).
// onResume/onPause of the main screen: a resume after more than the session interval since the last
// pause is recorded as a new session. Called members only.
package com.umeng.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Properties;

public class MobclickAgent {
    static final String EVENT_LOG = "umeng_events.log";
    static long sessionInterval = 30000;
    private static Properties config;
    private static Context appContext;

    private static long lastPause;

    public static void onResume(Context context) {
        if (System.currentTimeMillis() - lastPause > sessionInterval) {
            record(context, "session_start");
        }
    }

    public static void onPause(Context context) {
        lastPause = System.currentTimeMillis();
    }

    /** Session continue interval in ms: an app reopened within it continues the last session. */
    public static void setSessionContinueMillis(long interval) {
        sessionInterval = interval;
    }

    /** Refreshes the online parameters from the configured properties file. */
    public static synchronized void updateOnlineConfig(Context context) {
        remember(context);
        Properties props = new Properties();
        String path = System.getProperty("umeng.online.config");
        if (path != null && new File(path).isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
                props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        config = props;
    }

    /** An online parameter, or null when it is not set. */
    public static String getConfigParams(Context context, String key) {
        if (config == null) {
            updateOnlineConfig(context);
        }
        return config.getProperty(key);
    }

    /** Reports an error text. */
    public static void reportError(Context context, String error) {
        record(context, "error\t" + error.replace('\n', ' '));
    }

    /** Counts an event with attributes. */
    public static void onEvent(Context context, String eventId, HashMap<String, String> attrs) {
        record(context, eventId + "\t" + attrs);
    }

    /** Counts an event. */
    public static void onEvent(Context context, String eventId) {
        record(context, eventId);
    }

    /** Counts an event with a label. */
    public static void onEvent(Context context, String eventId, String label) {
        record(context, eventId + "\t" + label);
    }

    /** Flushes the events: they are already written as they come. */
    public static void e(Context context) {
        remember(context);
    }

    /** Called when a notification was posted from a service: sends nothing in the stand-in. */
    public static void b(Context context) {
        remember(context);
    }

    static synchronized void record(Context context, String line) {
        remember(context);
        if (appContext == null) {
            return;
        }
        File log = new File(appContext.getFilesDir(), EVENT_LOG);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8")) {
            out.write(line + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
