/*
 * Adapts the platform keyguard exit callback: it first re-enables any lock held by KeyguardHelper,
 * then calls the listener only when the exit succeeded; a failure is only logged.
 */
package cn.zenrevik.tingshuls.lockscreen;

import android.app.KeyguardManager;
import android.util.Log;

class KeyguardExitAdapter
    implements KeyguardManager.OnKeyguardExitResult
{
    private final KeyguardExitListener callback;

    KeyguardExitAdapter(KeyguardExitListener listener)
    {
        this.callback = listener;
    }

    @Override
    public void onKeyguardExitResult(boolean success)
    {
        KeyguardHelper.reenableKeyguard();
        if (success)
        {
            Log.v("kuwo", "--Keyguard exited securely");
            this.callback.onKeyguardExited();
        }
        else
        {
            Log.v("kuwo", "--Keyguard exit failed");
        }
    }
}
