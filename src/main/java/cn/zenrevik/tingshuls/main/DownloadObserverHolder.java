/*
 * Registers one shared DownloadStateObserver for download events and records the activity that
 * observer uses for its tips. Each getInstance call builds a new holder, whose constructor adds
 * the same static observer to the event bus. The call also stores the given activity in the static
 * field the observer reads when an event arrives.
 */
package cn.zenrevik.tingshuls.main;

import android.support.v4.app.FragmentActivity;

import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.listener.StateListener;

public final class DownloadObserverHolder {

	private static DownloadObserverHolder instance;

	static FragmentActivity activity;

	private static StateListener observer = new DownloadStateObserver();

	private DownloadObserverHolder() {
		EventBus.getInstance().addObserver(EventType.OBSERVER_DOWNLOAD, observer);
	}

	public static DownloadObserverHolder getInstance(FragmentActivity activity) {
		instance = new DownloadObserverHolder();
		DownloadObserverHolder.activity = activity;
		return instance;
	}

	public void registerObserver() {
		EventBus.getInstance().addObserver(EventType.OBSERVER_DOWNLOAD, observer);
	}

}
