/*
 * Styles a left-aligned, vertically centered text button with a CommentButtonShape background,
 * 30dp height and 10dp/5dp side padding converted to pixels; clicks reach the SDK through
 * CommentClickListener.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.zenrevik.tingshuls.util.DensityUtil;

/**
 * Comment entry button that takes two thirds of a weighted row; it has no click action until
 * bindTopicId is called.
 */
class CommentButton extends Button {
	final CyanSdk owner;
	String topicSourceId;
	String title;

	public CommentButton(CyanSdk owner, Context context, String topicSourceId, String title) {
		super(context);
		this.owner = owner;
		this.topicSourceId = topicSourceId;
		this.title = title;
		// 9002 differs from the ids 9001 and 9003 that CountView and SharePopup set.
		this.setId(9002);
		this.setBackgroundDrawable(new ShapeDrawable(new CommentButtonShape(this)));
		this.setText("我来说两句");
		// Each channel is 0xDA, which is 218, giving a light gray.
		this.setTextColor(Color.rgb(Integer.parseInt("DA", 16),
				Integer.parseInt("DA", 16), Integer.parseInt("DA", 16)));
		this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				0, DensityUtil.dpToPx(context, 30.0f), 2.0f);
		this.setLayoutParams(textParams);
		this.setTextSize(DensityUtil.dpToPx(context, 8.0f));

		this.setPadding(DensityUtil.dpToPx(context, 10.0f), 0,
				DensityUtil.dpToPx(context, 5.0f), 0);
	}

	/**
	 * Each call replaces the previous listener, so the latest topic id is the one sent.
	 */
	public void bindTopicId(long topicId) {
		this.setOnClickListener(new CommentClickListener(this, topicId));
	}

}
