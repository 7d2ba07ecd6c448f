/*
 * Callback run after a secure keyguard exit succeeds.
 */
package cn.zenrevik.tingshuls.lockscreen;

public abstract interface KeyguardExitListener
{
    public abstract void onKeyguardExited();
}
