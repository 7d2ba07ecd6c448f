/*
 * Keyguard-exit callback whose onKeyguardExited does nothing, so the unlock flow does not wait on
 * or react to the keyguard result.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

import cn.zenrevik.tingshuls.lockscreen.KeyguardExitListener;

class NoOpUnlockCallback implements KeyguardExitListener {
	final LockMessageHandler handler;

	NoOpUnlockCallback(LockMessageHandler handler) {
		this.handler = handler;
	}

	public void onKeyguardExited() {
	}
}
