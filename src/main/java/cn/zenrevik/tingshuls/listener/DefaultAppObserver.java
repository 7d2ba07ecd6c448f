package cn.zenrevik.tingshuls.listener;

/**
 * 默认空应用观察者
 *
 */
public abstract class DefaultAppObserver implements AppObserver {

	@Override
	public void onNetworkChanged(boolean netAvailable, boolean wifiAvailable) {
	}

	@Override
	public void onLowMemory() {
	}

	@Override
	public void onServiceConnected() {
	}

	@Override
	public void onStateSaved() {
	}

	@Override
	public void onAppExit() {
	}

}
