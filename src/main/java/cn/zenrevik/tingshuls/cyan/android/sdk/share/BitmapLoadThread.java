/*
 * Background thread that loads the image at imageUrl, stores it in the SDK's avatar field and then
 * sends message 1, which PopupHandler answers by attaching the share popup.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cn.zenrevik.tingshuls.cyan.android.sdk.support.BitmapUtil;

class BitmapLoadThread extends Thread {
	final ShareImageButton owner;
	private final String imageUrl;
	private final Handler handler;

	BitmapLoadThread(ShareImageButton owner, String imageUrl, Handler handler) {
		super();
		this.owner = owner;
		this.imageUrl = imageUrl;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bitmap avatar = BitmapUtil.loadBitmap(imageUrl);
		Message msg = new Message();
		msg.what = 1;
		owner.owner.avatar = avatar;
		handler.sendMessage(msg);
	}

}
