package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.View;

/**
 * Holds the topic source id, title and topic id fixed at construction and passes them to the SDK
 * on every click.
 */
class CommentListClickListener implements View.OnClickListener {
	final CommentListButton owner;
	private final String topicSourceId;
	private final String title;
	private final long topicId;
	
	CommentListClickListener(CommentListButton owner, String topicSourceId, String title, long topicId) {
		this.owner = owner;
		this.topicSourceId = topicSourceId;
		this.title = title;
		this.topicId = topicId;
	}

	@Override
	public void onClick(View v) {
		// Takes the context from the owner at click time instead of storing one in the listener.
		owner.sdk.notifyLoad(topicSourceId, title, topicId, owner.getContext());

	}

}
