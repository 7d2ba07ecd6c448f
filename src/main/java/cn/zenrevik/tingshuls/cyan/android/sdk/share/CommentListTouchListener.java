/*
 * Shows icon02 as the background while pressed and icon01 on release; returning false lets the
 * event reach the view's other handlers, such as click.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.MotionEvent;
import android.view.View;

class CommentListTouchListener implements View.OnTouchListener {
	final CommentListButton owner;
	
	CommentListTouchListener(CommentListButton owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(CyanSdk.icon02);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(CyanSdk.icon01);
		}
		return false;
	}

}
