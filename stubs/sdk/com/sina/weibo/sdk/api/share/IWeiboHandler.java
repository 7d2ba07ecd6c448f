// Stand-in for the Weibo SDK's IWeiboHandler: its share-response callback interface Response, which
// MainActivity implements.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
