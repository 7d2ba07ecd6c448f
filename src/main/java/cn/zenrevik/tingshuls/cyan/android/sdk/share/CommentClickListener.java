package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.View;

/**
 * Sends the button's title and url, read at click time, together with the bound comment id.
 */
class CommentClickListener implements View.OnClickListener {
	final CommentButton owner;
	private final long commentId;
	
	CommentClickListener(CommentButton owner, long commentId) {
		this.owner = owner;
		this.commentId = commentId;
	}
	
	@Override
	public void onClick(View v) {
		owner.owner.notifyTopicEvent(owner.getContext(), owner.title, owner.url, commentId);

	}

}
