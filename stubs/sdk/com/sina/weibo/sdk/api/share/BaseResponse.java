// Stand-in for the Weibo SDK's BaseResponse: the result of a share, as handed to IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
}
