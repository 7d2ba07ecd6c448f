/*
 * Stand-in for the WeChat Open SDK's client IWXAPI: keeps the registered app id and
 * "sends" requests by recording them in IWXAPI.sent, the stand-in's view of what the WeChat app received.
 */
package com.tencent.mm.sdk.openapi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IWXAPI {

    /** Every request sent through any client, oldest first. */
    public static final List<SendMessageToWX.Req> sent = new CopyOnWriteArrayList<SendMessageToWX.Req>();

    /** The app id the client was made for, and the one registered last (null before registerApp). */
    public final String appId;
    public String registeredAppId;

    IWXAPI(String appId) {
        this.appId = appId;
    }

    /** Registers the app with WeChat. */
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    /** Sends a request to WeChat. */
    public boolean sendReq(SendMessageToWX.Req req) {
        sent.add(req);
        return true;
    }
}
