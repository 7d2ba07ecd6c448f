// Stand-in for the Umeng push SDK's UmengNotificationClickHandler: the base class the app extends to handle
// a click on a push notification with a custom action. Called members only.
package com.umeng.message;

import android.content.Context;

public class UmengNotificationClickHandler {
    public UmengNotificationClickHandler() {
    }

    public void dealWithCustomAction(Context context, com.umeng.message.entity.UMessage msg) {
    }
}
