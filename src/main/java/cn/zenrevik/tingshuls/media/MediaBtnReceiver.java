/*
 * Turns headset-hook and media play/pause button broadcasts into player commands by timing each
 * press from its down event to its up event. onReceive checks a preference and the intent action,
 * stores the first down time, and on the matching up passes the up time to handleKeyUp.
 * handleKeyUp classifies the press: a long press plays the previous item, a second quick press in
 * the window plays the next one, and other presses toggle playback. The timing state is static so
 * it survives between broadcasts, which may each reach a new receiver object. setRegistered adds
 * or removes this receiver with AudioManager.
 */
package cn.zenrevik.tingshuls.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

public class MediaBtnReceiver extends BroadcastReceiver {
	private final String tag = "MediaButtonReceiver";
	/**
	 * While true, repeated down events from a held key keep the first down time, and an up event
	 * with no recorded down is ignored.
	 */
	private static boolean isDown = false;// 是否按下
	private static long lastDownTime = 0l;
	/**
	 * Up time of the last short press, used to measure the gap to the next quick press.
	 */
	private static long lastUpTime = 0l;
	private static int clickCount = 0;

	private void togglePlayOrStop() {
		// The checks run in order: SD card mounted, more than 10 MB free, then a current book;
		// only when all pass is playback toggled.
		if (!CommonUtils.isSdCardMounted()) {
			CommonUtils.showToast(AppConstants.TIP_NO_SDCARD_PLAY);
		} else if (CommonUtils.getAvailableSdCardMb() <= 10) {
			CommonUtils.showToast(AppConstants.TIP_NO_SPACE);
		} else {
			if (PlayerController.getInstance().getCurrentBook() != null) {
				PlayerController.getInstance().togglePlay();
			} else {
				CommonUtils.showToast(AppConstants.TIP_PLAYING_NONE);
			}
		}
	}

	/**
	 * The AudioManager methods are looked up by name through reflection, and any failure, a
	 * missing method included, is caught and discarded.
	 */
	public static void setRegistered(Context context, boolean isRegistered) {
		try {
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			ComponentName rec = new ComponentName(context,
					MediaBtnReceiver.class);

			if (isRegistered) {
				AudioManager.class
				.getMethod("registerMediaButtonEventReceiver",
						ComponentName.class).invoke(mAudioManager, rec);
			} else {
				AudioManager.class
						.getMethod("unregisterMediaButtonEventReceiver",
								ComponentName.class)
						.invoke(mAudioManager, rec);
			}
		} catch (Throwable e) {
			e.getMessage();
		}
	}

	private static final int LONG_PRESS_MS = 1000;
	private static final int MULTI_CLICK_WINDOW_MS = 500;
	private static final int QUICK_PRESS_MS = 250;

	private void handleKeyUp(long eventTime, Context context) {
		long elpased = eventTime -lastDownTime;
		LogUtil.logError(tag, "elpased" + elpased);
		// Example: down at 5000 and up at 6200 gives 1200 ms, so the previous item plays and the
		// click count resets.
		if (elpased >= LONG_PRESS_MS) {
			clickCount = 0;
			LogUtil.logError(tag, "playpre");
			PlayerController.getInstance().playPreviousItem();
		} else if (elpased <= QUICK_PRESS_MS) {
			long diff = eventTime - lastUpTime;
			if (diff > MULTI_CLICK_WINDOW_MS) {
				clickCount = 0;
			}
			clickCount++;
			MediaBtnReceiver.lastUpTime = eventTime;
			if (clickCount >= 2) {
				LogUtil.logError(tag, "playnext");
				PlayerController.getInstance()
						.playNextItem();
			} else {
				LogUtil.logError(tag, "playorstop");
				togglePlayOrStop();
			}
		} else {
			clickCount = 0;
			MediaBtnReceiver.lastUpTime = eventTime;
			LogUtil.logError(tag, "playorstop");
			togglePlayOrStop();
		}
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.logError(tag, "shoudao");
		// The headset-control preference defaults to enabled when unset.
		boolean open = PreferenceUtil.getBoolean(
				"sp_headphone_control", true);
		if (!open) {
			return;
		}
		// This stops the ordered broadcast from reaching lower-priority receivers, and it runs
		// before the event and action checks, so every broadcast that gets here while the option
		// is on is consumed.
		abortBroadcast();
		AppState.SEND_HEADSET_MSG = true;
		KeyEvent event = (KeyEvent) intent
				.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}
		LogUtil.logError(tag, "Action ---->");
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		int action = event.getAction();
		long eventTime = event.getEventTime();
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
			if (action == KeyEvent.ACTION_DOWN) {
				if (isDown == false) {
					lastDownTime = eventTime;
					isDown = true;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (isDown == true) {
					long upTime = event.getEventTime();
					LogUtil.logError(tag, "up+" + upTime);
					isDown = false;
					handleKeyUp(upTime, context);
				}
			}
		}
			break;
		// Handled exactly like the play/pause key, sharing the same static timing state.
		case KeyEvent.KEYCODE_HEADSETHOOK: {
			if (action == KeyEvent.ACTION_DOWN) {
				if (isDown == false) {
					lastDownTime = eventTime;
					isDown = true;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				if (isDown == true) {
					long upTime = event.getEventTime();
					LogUtil.logError(tag, "up+" + upTime);
					isDown = false;
					handleKeyUp(upTime, context);
				}
			}
		}
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP: {
			// The toggle runs only while playing, so the key's down pauses and its up (or a press
			// while paused) does not resume.
			if (PlayerController.getInstance().isPlaying())
			PlayerController.getInstance().togglePlay();
		}
			break;

		default:
			break;
		}// end switch
	}
}
