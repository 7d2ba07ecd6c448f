package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.View;

/**
 * Holds the page url, title and time fixed at construction and passes them to the SDK on every
 * click.
 */
class CommentListClickListener implements View.OnClickListener {
	final CommentListButton owner;
	private final String url;
	private final String title;
	private final long time;
	
	CommentListClickListener(CommentListButton owner, String url, String title, long time) {
		this.owner = owner;
		this.url = url;
		this.title = title;
		this.time = time;
	}

	@Override
	public void onClick(View v) {
		owner.sdk.notifyLoad(url, title, time, owner.getContext());

	}

}
