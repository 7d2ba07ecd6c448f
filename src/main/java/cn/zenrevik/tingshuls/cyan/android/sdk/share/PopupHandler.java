/*
 * Handler bound to the Looper of the thread that creates it. On message 1, which BitmapLoadThread
 * sends after the image load, it builds the SharePopup and makes it the share button's click
 * action; until then clicks do nothing.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class PopupHandler extends Handler {
	final ShareImageButton owner;
	private final Activity activity;
	private final String title;
	private final String content;
	private final String imageUrl;

	PopupHandler(ShareImageButton owner, Activity activity, String title,
			String content, String imageUrl) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			final SharePopup popup = new SharePopup(owner.owner, activity, title, content,
					imageUrl);
			owner.setOnClickListener(new PopupClickListener(this, popup));
			break;
		default:
			break;
		}
	}

}
