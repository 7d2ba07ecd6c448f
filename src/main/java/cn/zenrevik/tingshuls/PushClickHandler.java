/*
 * Handles taps on push notifications. The message's custom payload and a numeric MsgType extra go
 * into an intent. It opens WelcomeActivity when the app's task is not in front or MainActivity has
 * no instance, and MainActivity otherwise.
 */
package cn.zenrevik.tingshuls;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.tingshuls.view.MainActivity;
import cn.zenrevik.tingshuls.welcome.WelcomeActivity;

import com.umeng.message.UmengNotificationClickHandler;

class PushClickHandler extends UmengNotificationClickHandler {
    final App app;
    
    PushClickHandler(App app) {
        super();
        this.app = app;
    }
    
    @Override // com.umeng.message.UmengNotificationClickHandler
    public void dealWithCustomAction(Context context, com.umeng.message.entity.UMessage msg) {
        boolean inBackground = false;
        Intent intent = new Intent();
        // Required because the activity is started from the application context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("" + msg.msg_id);
        if (msg != null) {
            intent.putExtra("data", msg.custom);
            // Stays 0 when the extra is absent or not a number; parse errors are swallowed, so a
            // MsgType of "abc" gives type 0.
            int pushType = 0;
            if (msg.extra != null && msg.extra.containsKey("MsgType")) {
                try {
                    pushType = Integer.parseInt(msg.extra.get("MsgType"));
                } catch (Throwable e) {
                }
            }
            intent.putExtra("type", pushType);
        }
        if (!this.app.isForeground()) {
            inBackground = true;
        }
        if (inBackground || MainActivity.Instance == null) {
            intent.setClass(this.app, WelcomeActivity.class);
            this.app.startActivity(intent);
            return;
        }
        intent.setClass(this.app, MainActivity.class);
        this.app.startActivity(intent);
    }
}
