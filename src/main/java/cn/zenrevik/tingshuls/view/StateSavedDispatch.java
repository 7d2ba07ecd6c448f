/*
 * Event-bus message sent from onSaveInstanceState. handle casts the inherited current observer to
 * AppObserver and calls onStateSaved.
 */
package cn.zenrevik.tingshuls.view;

import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.MessageDispatch;

class StateSavedDispatch extends MessageDispatch{
	final MainActivity activity;
	
	StateSavedDispatch(MainActivity receiver){
		activity = receiver;
	}
	@Override
	public void handle() {
		((AppObserver) current).onStateSaved();
	}
}
