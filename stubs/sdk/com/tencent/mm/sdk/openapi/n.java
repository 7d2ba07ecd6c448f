/*
 * Stand-in for the WeChat Open SDK's message request (obfuscated name "n"):
 * a = transaction tag, b = the message, c = scene (0 = chat with a friend, 1 = moments).
 */
package com.tencent.mm.sdk.openapi;

public class n {
    public String a;
    public WXMediaMessage b;
    public int c;
}
