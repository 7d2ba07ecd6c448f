package cn.zenrevik.tingshuls.view;

import cn.zenrevik.tingshuls.listener.AppObserver;
import cn.zenrevik.tingshuls.message.MessageDispatch;

class RefreshCallback extends MessageDispatch{
	final MainActivity activity;
	
	RefreshCallback(MainActivity receiver){
		activity = receiver;
	}
	@Override
	public void handle() {
		((AppObserver) current).onStateSaved();
	}
}
