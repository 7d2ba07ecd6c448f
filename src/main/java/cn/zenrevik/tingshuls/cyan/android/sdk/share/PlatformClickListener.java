/*
 * Share action for one platform button; it reads the popup's title, content, image URL and
 * activity at click time and passes them to shareTo.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.view.View;

class PlatformClickListener implements View.OnClickListener {
	final SharePopup owner;
	private final SharePlatform platform;

	PlatformClickListener(SharePopup owner, SharePlatform platform) {
		this.owner = owner;
		this.platform = platform;
	}

	@Override
	public void onClick(View v) {
		owner.owner.shareTo(owner.title, owner.content, owner.imageUrl, owner.activity, platform);

	}

}
