/*
 * Stand-in for the WeChat Open SDK's API factory WXAPIFactory (com.tencent.mm.sdk.openapi), which is
 * not on any registry. There is no WeChat app here: the client it makes (IWXAPI) records what would
 * have been sent to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** Makes a client for the app id; the flag (signature check) is kept but means nothing here. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(appId);
    }
}
