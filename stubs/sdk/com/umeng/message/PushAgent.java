// Stand-in for the Umeng push SDK's PushAgent: a plain stand-in. enable() registers the device (a random
// registration id kept in the app's prefs file umeng_push); no push server is contacted. Called members only.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private boolean debugMode;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
        // Only stored in this stub; Umeng's SDK uses this flag to turn its log output on or off.
        debugMode = debug;
    }

    /** The handler a notification click is given to. */
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void enable() {
        if (UmengRegistrar.getRegistrationId(context).length() == 0) {
            context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(UmengRegistrar.KEY_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    /** Counts an app start for the push statistics: nothing to send in the stand-in. */
    public void onAppStart() {
    }
}
