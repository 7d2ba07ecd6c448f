package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.h;
import com.tencent.mm.sdk.openapi.n;
import com.tencent.mm.sdk.openapi.s;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享器
 */
public class WeixinShare {
	/**
	 * Replaced on every share call; the last created client stays held statically.
	 */
	private static h api;
	
	/**
	 * Must be set before share is called; it is passed straight to the client factory and the
	 * register call.
	 */
	public static String WEIXIN_APP_ID = null;
	
	public static void share(Activity currentActivity, SharePlatform platform, String title, String url, Bitmap thumbBmp) {
        api = s.a(currentActivity,
        		WEIXIN_APP_ID, false);
        api.a(WEIXIN_APP_ID);
        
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
        // getByteCount is the raw pixel size, an upper bound for the JPEG output, so the buffer
        // rarely grows.
        ByteArrayOutputStream output = new ByteArrayOutputStream(thumbBmp.getByteCount());
        // Quality 30 keeps the thumbnail small.
        thumbBmp.compress(Bitmap.CompressFormat.JPEG, 30, output);
        msg.thumbData = output.toByteArray();
        }
        
        n req = new n();
        // The timestamp suffix makes each request tag distinct between calls.
        req.a = "cyan" + System.currentTimeMillis();
        req.b = msg;
        req.c = mTargetScene;
        api.a(req);
	}
}
