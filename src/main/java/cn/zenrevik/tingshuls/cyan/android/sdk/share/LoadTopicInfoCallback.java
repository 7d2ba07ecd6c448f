package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.widget.Toast;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.model.TopicInfo;
import cn.zenrevik.tingshuls.cyan.android.sdk.net.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.net.response.TopicResponse;

/**
 * 加载主题结果回调
 */
class LoadTopicInfoCallback implements ResultCallback {
	private final CommentButton commentButton;
	private final ShareButton shareButton;
	private final String url;
	private final String title;
	/**
	 * Kept from the count response; its topicId is what the share button gets.
	 */
	private final TopicInfo info;
	private final Activity activity;
	final ViewBindCallback parent;
	
	LoadTopicInfoCallback(ViewBindCallback parent, CommentButton commentButton, ShareButton shareButton, String url, String title, TopicInfo info, Activity activity) {
		this.parent = parent;
		this.commentButton = commentButton;
		this.shareButton = shareButton;
		this.url = url;
		this.title = title;
		this.info = info;
		this.activity = activity;
	}
	
	public void onResult(TopicResponse result) {
		// The comment button uses the freshly loaded id, while the share button still uses
		// info.topicId from the count response, which was zero or below when this path is taken.
		this.commentButton.bindCommentId(result.topicId);
		this.shareButton.bindShareClick(this.url, this.title, this.info.topicId);
	}

	@Override
	public void onError(CyanException e) {
		// Errors only show a toast, so the buttons stay unbound.
		Toast.makeText(this.activity, e.errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object result) {
		onResult((TopicResponse) result);
	}
}
