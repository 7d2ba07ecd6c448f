/*
 * Builds, once in its constructor, a full-screen focusable PopupWindow whose content is a white
 * bottom panel with a title and a row of four share items over a dimmed background. Each item's
 * image button gets a PlatformClickListener that reads this object's title, content, imageUrl and
 * activity fields when clicked, so changing those fields affects later shares. show anchors the
 * window at the bottom-right of the activity's content root.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.util.DensityUtil;

class SharePopup {
	final CyanSdk owner;
	String title;
	String content;
	Activity activity;
	String imageUrl;
	private PopupWindow popupWindow;

	@SuppressWarnings("deprecation")
	public SharePopup(CyanSdk owner, Activity activity, String title, String content,
			String imageUrl) {
		this.owner = owner;
		this.title = title;
		this.content = content;
		this.activity = activity;
		this.imageUrl = imageUrl;

		RelativeLayout containerLayout = new RelativeLayout(activity);
		containerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout bottomLayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the panel to the bottom of the container, so the rest of the full-screen popup
		// shows only the dimmed background.
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bottomLayout.setLayoutParams(bottomParams);
		// 20dp above the title and 37dp below the icon row.
		bottomLayout.setPadding(0, DensityUtil.dpToPx(activity, 20.0f), 0,
				DensityUtil.dpToPx(activity, 37.0f));
		bottomLayout.setBackgroundColor(Color.WHITE);

		TextView text = new TextView(activity);
		// 9003 must match the BELOW rule on the button row, which places the row under this title.
		text.setId(9003);
		text.setText("分享到");
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setTextSize(DensityUtil.dpToPx(activity, 12.0f));
		text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		bottomLayout.addView(text);

		LinearLayout buttonLayout = new LinearLayout(activity);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.BELOW, 9003);
		// Leaves 40dp between the title and the icons.
		buttonParams.setMargins(0, DensityUtil.dpToPx(activity, 40.0f), 0, 0);
		buttonLayout.setLayoutParams(buttonParams);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Items appear left to right in the order added: SINA_WEIBO, QQ, WXFRIENDS, WXCIRCLE.
		LinearLayout weibo = createItem("微博", CyanSdk.icon14, SharePlatform.SINA_WEIBO);
		buttonLayout.addView(weibo);

		LinearLayout qq = createItem("QQ", CyanSdk.icon16, SharePlatform.QQ);
		buttonLayout.addView(qq);

		LinearLayout wxFriend = createItem("微信好友", CyanSdk.icon18,
				SharePlatform.WXFRIENDS);
		buttonLayout.addView(wxFriend);

		LinearLayout friends = createItem("微信朋友圈", CyanSdk.icon19,
				SharePlatform.WXCIRCLE);
		buttonLayout.addView(friends);

		bottomLayout.addView(buttonLayout);
		containerLayout.addView(bottomLayout);
		// MATCH_PARENT for width and height, so the popup covers the screen; true makes it
		// focusable.
		popupWindow = new PopupWindow(containerLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Black at alpha 150 of 255, about 59%, dims the screen above the white panel.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(150, 0,
				0, 0)));
	}

	/**
	 * Each item is a vertical column with zero width and weight 1, so the four items split the row
	 * into equal quarters; the click listener is on the 45dp image button only, not on the label
	 * or column.
	 */
	private LinearLayout createItem(String text, Drawable icon, SharePlatform platform) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				1.0f));

		ImageButton button = new ImageButton(activity);
		button.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 45.0f),
				DensityUtil.dpToPx(activity, 45.0f)));
		button.setBackgroundDrawable(icon);
		layout.addView(button);

		TextView textview = new TextView(activity);
		textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textview.setTextSize(DensityUtil.dpToPx(activity, 8.0f));
		textview.setText(text);
		// 12dp gap between icon and label.
		textview.setPadding(0, DensityUtil.dpToPx(activity, 12.0f), 0, 0);
		layout.addView(textview);

		button.setOnClickListener(new PlatformClickListener(this, platform));
		return layout;
	}

	public void show() {
		// Uses the first child of android.R.id.content as the anchor, so the activity must have
		// set its content view first.
		ViewGroup rootview = (ViewGroup) ((ViewGroup) activity.findViewById(
				android.R.id.content)).getChildAt(0);
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
	}

}
