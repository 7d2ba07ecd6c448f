/*
 * Shows icon04 as the share button's background while pressed and icon03 on release; returning
 * false leaves the event for the click listener.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.MotionEvent;
import android.view.View;

class ImageButtonTouchListener implements View.OnTouchListener {
	final ShareImageButton owner;
	
	ImageButtonTouchListener(ShareImageButton owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(CyanSdk.icon04);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(CyanSdk.icon03);
		}
		return false;
	}

}
