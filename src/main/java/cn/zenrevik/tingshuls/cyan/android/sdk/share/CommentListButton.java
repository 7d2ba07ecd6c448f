/*
 * Builds a 35x30 dp container with a 30x30 dp icon button in its top-left corner and gives it view
 * id 9004 so other code can find it. Touch handling is attached at construction; the click action
 * is attached later through bindListClick.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.zenrevik.tingshuls.util.DensityUtil;

/**
 * 评论列表按钮
 */
class CommentListButton extends RelativeLayout {
	ImageButton iconButton;
	final CyanSdk sdk;
	
	public CommentListButton(CyanSdk sdk, Activity activity, String topicSourceId, String categoryId) {
		super(activity);
		this.sdk = sdk;
		
		// ViewBindCallback finds this view by id 9004, so changing the id breaks that lookup.
		setId(9004);
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 35f), DensityUtil.dpToPx(activity, 30f));
		// The container is shifted 27.5 dp from its left neighbour edge.
		layoutParams.setMargins(DensityUtil.dpToPx(activity, 27.5f), 0, 0, 0);
		setLayoutParams(layoutParams);
		
		iconButton = new ImageButton(activity);
		
		layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(activity, 30f), DensityUtil.dpToPx(activity, 30f));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		//设置绘制图形
		iconButton.setBackgroundDrawable(CyanSdk.icon01);
		iconButton.setLayoutParams(layoutParams);
		// Touch is handled on the inner icon; clicks do nothing until bindListClick is called.
		iconButton.setOnTouchListener(new CommentListTouchListener(this));
		
		setPadding(DensityUtil.dpToPx(activity, 2.5f), 0, DensityUtil.dpToPx(activity, 2.5f), 0);
		
		addView(iconButton);
	}
	
	/**
	 * Clicks then open the comment list of that topic id.
	 */
	public void bindListClick(String topicSourceId, String title, long topicId) {
		// Each call replaces the previous click listener, so the latest topic id wins.
		iconButton.setOnClickListener(new CommentListClickListener(this, topicSourceId, title, topicId));
	}
}
