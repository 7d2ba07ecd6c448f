package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import cn.zenrevik.tingshuls.cyan.android.sdk.entity.CommentThread;
import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.ReplyResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.SubmitResult;

/**
 * 评论列表: 先得到topicId(SubmitResult), 再取第一页评论(ReplyResponse)并在对话框中列出
 */
class CommentListCallback implements ResultCallback {
	final CyanSdk sdk;
	private final Context context;

	CommentListCallback(CyanSdk sdk, Context context) {
		this.sdk = sdk;
		this.context = context;
	}

	@Override
	public void onSuccess(Object result) {
		// This same callback is passed to the page request, so onSuccess runs twice: first with
		// the id, then with the comments.
		if (result instanceof SubmitResult) {
			sdk.getTopicComments(((SubmitResult) result).id, 30, 1, this);
			return;
		}
		// Any result other than SubmitResult is assumed to be a ReplyResponse; any other type
		// throws ClassCastException.
		ReplyResponse page = (ReplyResponse) result;
		String[] items = new String[page.comments.size()];
		for (int i = 0; i < items.length; i++) {
			CommentThread comment = (CommentThread) page.comments.get(i);
			// Comments without a user show only their content, with no name prefix.
			items[i] = (comment.user == null ? "" : comment.user.name + ": ") + comment.content;
		}
		new AlertDialog.Builder(context).setTitle("评论(" + page.total + ")").setItems(items, null).show();
	}

	@Override
	public void onError(CyanException e) {
		Toast.makeText(context, e.detail, Toast.LENGTH_SHORT).show();
	}
}
