package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.View;

/**
 * Sends the button's topic source id and title, read at click time, together with the bound topic
 * id.
 */
class CommentClickListener implements View.OnClickListener {
	final CommentButton owner;
	private final long topicId;
	
	CommentClickListener(CommentButton owner, long topicId) {
		this.owner = owner;
		this.topicId = topicId;
	}
	
	@Override
	public void onClick(View v) {
		owner.owner.notifyTopicEvent(owner.getContext(), owner.topicSourceId, owner.title, topicId);

	}

}
