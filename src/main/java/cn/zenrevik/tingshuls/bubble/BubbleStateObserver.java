/*
 * Keeps the bubble's button icon in step with the player: paused or stopped shows the play image,
 * and preparing or playing shows the pause image. Any other state leaves the icon as it was.
 */
package cn.zenrevik.tingshuls.bubble;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.listener.DefaultMediaListener;
import cn.zenrevik.tingshuls.media.PlayerState;

class BubbleStateObserver extends DefaultMediaListener {

	final BubbleLayout bubbleLayout;

	BubbleStateObserver(
			BubbleLayout bubbleLayout) {
		this.bubbleLayout = bubbleLayout;
	}

	@Override
	public void onTrackChanged(PlayerState oldState, PlayerState newState) {
		switch (newState) {
		case PAUSED:
		case STOPPED:
			bubbleLayout.playButton.setImageResource(R.drawable.play_small_nor);
			break;
		case PREPAREING:
		case PLAYING:
			bubbleLayout.playButton.setImageResource(R.drawable.pause_small_nor);
			break;
		default:
			break;
		}
	}
}
