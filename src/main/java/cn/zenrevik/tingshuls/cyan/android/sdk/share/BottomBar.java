package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 评论条的底部选项卡: "我来说两句"按钮(9002) 和 评论图标(9004), 图标上有评论数角标(9001)
 */
class BottomBar extends LinearLayout {
	final CyanSdk sdk;

	BottomBar(CyanSdk sdk, Activity activity, String topicSourceId, String categoryId) {
		super(activity);
		this.sdk = sdk;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Added first, so it sits to the left of the list icon.
		addView(new CommentButton(sdk, activity, topicSourceId, categoryId));
		CommentListButton listButton = new CommentListButton(sdk, activity, topicSourceId, categoryId);
		// The count badge is added to the list button, not to the bar, so it moves with the icon.
		listButton.addView(new CountView(sdk, activity));
		addView(listButton);
	}
}
