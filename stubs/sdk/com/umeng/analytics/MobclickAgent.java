// Stand-in for the Umeng analytics SDK's MobclickAgent (the same facade as g under its plain name):
// onResume/onPause of the main screen; a resume after more than the session interval since the last
// pause is recorded as a new session. Called members only.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static long lastPause;

    public static void onResume(Context context) {
        if (System.currentTimeMillis() - lastPause > g.sessionInterval) {
            g.record(context, "session_start");
        }
    }

    public static void onPause(Context context) {
        lastPause = System.currentTimeMillis();
    }
}
