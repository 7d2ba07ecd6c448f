/*
 * Handles the unlock message that the slider sends when released in its hot area. It hides the
 * lock screen, dismisses the keyguard, and closes the activity with no closing animation. Other
 * message codes are ignored.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import android.os.Handler;
import android.os.Message;

import cn.zenrevik.tingshuls.lockscreen.KeyguardHelper;

class LockMessageHandler extends Handler {
	final LockScreenActivity activity;

	LockMessageHandler(LockScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (LockScreenActivity.MSG_LOCK_SUCESS == msg.what) {
			activity.setVisible(false);
			KeyguardHelper.disableKeyguard(activity.getApplicationContext());
			KeyguardHelper.exitKeyguardSecurely(new NoOpUnlockCallback(this));
			activity.finish();
			// Android applies this override only when it is called right after finish; passing 0
			// for both animations suppresses the default exit animation.
			activity.overridePendingTransition(0, 0);
		}
	}
}
