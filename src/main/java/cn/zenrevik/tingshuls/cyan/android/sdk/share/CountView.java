/*
 * Counter label starting at "0", in white text on a CountViewShape background and pinned to the
 * top-right of a RelativeLayout parent, with text size and side padding given as 4.5dp and 1dp
 * converted to pixels.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.util.DensityUtil;

class CountView extends TextView {
	final CyanSdk owner;
	
	public CountView(CyanSdk owner, Activity activity) {
		super(activity);
		this.owner=owner;
		this.setId(9001);

		this.setText(String.valueOf(0));
		this.setBackgroundDrawable(new ShapeDrawable(new CountViewShape(this)));
		this.setTextSize(DensityUtil.dpToPx(activity, 4.5f));
		this.setTextColor(Color.WHITE);
		this.setPadding(DensityUtil.dpToPx(activity, 1.0f), 0,
				DensityUtil.dpToPx(activity, 1.0f), 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Both rules take effect only inside a RelativeLayout parent.
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.setLayoutParams(params);
	}

}
