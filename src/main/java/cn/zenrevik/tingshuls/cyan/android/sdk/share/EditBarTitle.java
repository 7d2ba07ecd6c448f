package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.widget.TextView;

/**
 * 发布框的标题
 */
class EditBarTitle extends TextView {
	final CyanSdk sdk;

	/**
	 * EditBar.addView puts this title at index 0, above the input.
	 */
	EditBarTitle(CyanSdk sdk, Activity activity) {
		super(activity);
		this.sdk = sdk;
		setText("发表评论");
	}
}
