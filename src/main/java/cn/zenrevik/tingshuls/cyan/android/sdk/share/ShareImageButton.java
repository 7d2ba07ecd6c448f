/*
 * Share icon button, 30dp square with a 100dp left margin, whose click action arrives
 * asynchronously: the constructor starts a BitmapLoadThread, and only when that reports back does
 * PopupHandler attach the popup.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.zenrevik.tingshuls.util.DensityUtil;

class ShareImageButton extends ImageButton {
	final CyanSdk owner;
	
	@SuppressWarnings("deprecation")
	public ShareImageButton(CyanSdk owner, Activity activity, String title, String content, String imageUrl) {
		super(activity);
		this.owner=owner;
		// The handler is created before the thread starts because the thread sends its result to
		// it.
		Handler handler = new PopupHandler(this, activity, title, content, imageUrl);
		BitmapLoadThread load = new BitmapLoadThread(this, imageUrl, handler);
		load.start();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(activity, 30.0f), DensityUtil.dpToPx(activity, 30.0f));
		params.setMargins(DensityUtil.dpToPx(activity, 100.0f), 0, 0, 0);
		this.setBackgroundDrawable(CyanSdk.icon03);
		this.setLayoutParams(params);
		this.setOnTouchListener(new ImageButtonTouchListener(this));
	}

}
