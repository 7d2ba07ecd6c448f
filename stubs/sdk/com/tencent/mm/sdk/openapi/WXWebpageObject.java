/*
 * Stand-in for the WeChat Open SDK's web page message object: the page address to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
