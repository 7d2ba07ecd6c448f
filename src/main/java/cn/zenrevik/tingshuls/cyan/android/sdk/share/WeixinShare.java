/*
 * Shares a web page link to WeChat through its SDK. Each call creates and registers an API object
 * using the static WEIXIN_APP_ID, builds a webpage message that uses the title as both title and
 * description, attaches an optional JPEG thumbnail, and sends it to scene 0 or 1. WEIXIN_APP_ID is
 * read on each call, so set it beforehand.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享器
 */
public class WeixinShare {
	/**
	 * This is overwritten on every share, so only the most recent call's instance is kept.
	 */
	private static IWXAPI api;
	
	public static String WEIXIN_APP_ID = null;
	
	public static void share(Activity currentActivity, SharePlatform platform, String title, String url, Bitmap thumbBmp) {
        api = WXAPIFactory.createWXAPI(currentActivity,
        		WEIXIN_APP_ID, false);
        api.registerApp(WEIXIN_APP_ID);
        
        // 发给微信好友时为0，其他为1
        int mTargetScene;
        switch (platform) {
        case WXFRIENDS: mTargetScene = 0; break;
        default: mTargetScene = 1; break;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = title;
        
        // No thumbnail when the avatar did not load.
        if (thumbBmp != null) {
        // The stream starts at the raw bitmap's size, so the compressed output seldom makes it
        // grow.
        ByteArrayOutputStream output = new ByteArrayOutputStream(thumbBmp.getByteCount());
        // A quality of 30 on the 0-100 JPEG scale keeps the thumbnail data small.
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 30, output);
        msg.thumbData = output.toByteArray();
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag differs per millisecond, so two shares in the same millisecond get the same
        // transaction value.
        req.transaction = "cyan" + System.currentTimeMillis();
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
	}
}
