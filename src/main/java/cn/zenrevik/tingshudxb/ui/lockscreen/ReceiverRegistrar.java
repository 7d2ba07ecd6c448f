/*
 * Base for a register/unregister pair bound to the lock screen activity.
 */
package cn.zenrevik.tingshudxb.ui.lockscreen;

public abstract class  ReceiverRegistrar  {

	 final LockScreenActivity activity;

	 /**
	  * Starts false. Subclasses check it and update it, so repeated register or unregister calls
	  * do nothing.
	  */
	 boolean registered;
	
	public ReceiverRegistrar(LockScreenActivity activity) {
		this.activity = activity;
		this.registered = false;
	}


	public abstract void register();

	public abstract void unregister();
}
