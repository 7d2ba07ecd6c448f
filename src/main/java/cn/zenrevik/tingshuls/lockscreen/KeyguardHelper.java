/*
 * Keeps one KeyguardManager and at most one KeyguardLock in static fields, with every method
 * synchronized on the class. disableKeyguard creates or reuses the lock and disables the keyguard;
 * reenableKeyguard, also called by KeyguardExitAdapter after a secure exit attempt, re-enables it
 * and drops the lock; clearKeyguardState drops both. Methods that take a Context create the
 * manager lazily, and the others do nothing or return false while it is null.
 */
package cn.zenrevik.tingshuls.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class KeyguardHelper
{
    public static final String TAG = "kuwo";
    private static KeyguardManager keyguardManager = null;
    private static KeyguardManager.KeyguardLock keyguardLock = null;

    /**
     * Keeps the first manager obtained; later contexts are ignored until clearKeyguardState resets
     * it.
     */
    public static synchronized void initKeyguardManager(Context context)
    {
        if (keyguardManager == null)
            keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
    }

    /**
     * Any Throwable from the call is swallowed, so the listener may never be called; without a
     * manager nothing happens.
     */
    public static synchronized void exitKeyguardSecurely(KeyguardExitListener listener)
    {
        try
        {
            Log.v("kuwo", "--Trying to exit keyguard securely");
            if (keyguardManager != null)
                keyguardManager.exitKeyguardSecurely(new KeyguardExitAdapter(listener));
        }
        catch (Throwable e)
        {
        }
    }

    public static synchronized boolean isInRestrictedInputMode()
    {
        return keyguardManager != null ? keyguardManager.inKeyguardRestrictedInputMode() : false;
    }

    /**
     * Dropping the lock afterwards means the next disableKeyguard creates a fresh one.
     */
    public static synchronized void reenableKeyguard()
    {
        if ((keyguardManager != null) && (keyguardLock != null))
        {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    public static final synchronized void clearKeyguardState(Context context)
    {
        // Re-enables a held lock before both references are dropped.
        if (keyguardLock != null)
            keyguardLock.reenableKeyguard();
        keyguardManager = null;
        keyguardLock = null;
    }

    public static synchronized void disableKeyguard(Context context)
    {
        initKeyguardManager(context);
        // A held lock is reused, so reenableKeyguard releases every disable. If disabling is
        // refused, the lock is still kept and reenableKeyguard will act on it.
        if (keyguardLock == null)
            keyguardLock = keyguardManager.newKeyguardLock("kuwo");
        try
        {
            keyguardLock.disableKeyguard();
            return;
        }
        catch (SecurityException e)
        {
        }
    }

    /**
     * Secure only when lock_pattern_autolock equals 1, and any other value gives false; if the
     * setting is missing, KeyguardManager.isKeyguardSecure decides, with false where that method
     * does not exist.
     */
    public static synchronized boolean isKeyguardSecure(Context context)
    {
        boolean secure = true;
        initKeyguardManager(context);
        try
        {
            if (Settings.Secure.getInt(context.getContentResolver(), "lock_pattern_autolock") != 1)
                secure = false;
        }
        catch (Settings.SettingNotFoundException e)
        {
            try
            {
                secure = keyguardManager.isKeyguardSecure();
            }
            catch (NoSuchMethodError e2)
            {
                secure = false;
            }
        }
        return secure;
    }
}
