/*
 * Stand-in for the WeChat Open SDK's client (obfuscated name "h"): keeps the registered app id and
 * "sends" requests by recording them in h.sent, the stand-in's view of what the WeChat app received.
 */
package com.tencent.mm.sdk.openapi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class h {

    /** Every request sent through any client, oldest first. */
    public static final List<n> sent = new CopyOnWriteArrayList<n>();

    /** The app id the client was made for, and the one registered last (null before a). */
    public final String appId;
    public String registeredAppId;

    h(String appId) {
        this.appId = appId;
    }

    /** Registers the app with WeChat. */
    public boolean a(String appId) {
        registeredAppId = appId;
        return true;
    }

    /** Sends a request to WeChat. */
    public boolean a(n req) {
        sent.add(req);
        return true;
    }
}
