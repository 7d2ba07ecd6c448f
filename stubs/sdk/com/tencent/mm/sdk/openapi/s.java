/*
 * Stand-in for the WeChat Open SDK's API factory (com.tencent.mm.sdk.openapi, obfuscated name "s"),
 * which is not on any registry. There is no WeChat app here: the client it makes (h) records what
 * would have been sent to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class s {

    /** Makes a client for the app id; the flag (signature check) is kept but means nothing here. */
    public static h a(Context context, String appId, boolean checkSignature) {
        return new h(appId);
    }
}
