package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.DeviceType;

/**
 * 发布框: 点"我来说两句"后显示, 以当前登录用户身份发表评论
 */
class EditBar extends LinearLayout implements View.OnClickListener, ResultCallback {
	final CyanSdk sdk;
	final Activity activity;
	final EditText input;
	long topicId;

	EditBar(CyanSdk sdk, Activity activity, String topicSourceId, String categoryId) {
		super(activity);
		this.sdk = sdk;
		this.activity = activity;
		// Replaces any EditBar the SDK held before.
		sdk.editBar = this;
		setOrientation(LinearLayout.VERTICAL);
		setVisibility(View.GONE);
		input = new EditText(activity);
		input.setHint("我来说两句");
		addView(input);
		Button send = new Button(activity);
		send.setText("发布");
		send.setOnClickListener(this);
		addView(send);
	}

	@Override
	public void addView(View child) {
		// 标题放在最上面
		if (child instanceof EditBarTitle) {
			super.addView(child, 0);
		} else {
			super.addView(child);
		}
	}

	void open(long topicId) {
		// Every later send uses the id set here until open runs again. Before the first open,
		// topicId is 0.
		this.topicId = topicId;
		setVisibility(View.VISIBLE);
		input.requestFocus();
	}

	@Override
	public void onClick(View v) {
		try {
			// A failure to start the submit throws CyanException and shows the login prompt.
			// Server errors arrive in onError instead.
			sdk.submitCommentWithToken(topicId, input.getText().toString(), 0, null, DeviceType.ANDROID, 0f, null, this);
		} catch (CyanException e) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(Object result) {
		// Only a success clears the text and hides the bar; an error leaves both as they are.
		input.setText("");
		setVisibility(View.GONE);
		Toast.makeText(activity, "发表成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(CyanException e) {
		Toast.makeText(activity, e.detail, Toast.LENGTH_SHORT).show();
	}
}
