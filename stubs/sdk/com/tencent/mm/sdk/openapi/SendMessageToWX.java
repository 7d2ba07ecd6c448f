/*
 * Stand-in for the WeChat Open SDK's SendMessageToWX: its request Req, with the transaction tag, the
 * message and the scene (0 = chat with a friend, 1 = moments).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
