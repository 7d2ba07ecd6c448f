/*
 * Base adapter that gives subclasses a LayoutInflater and Resources tied to the current
 * MainActivity.Instance, plus an optional StateListener. setListener stores the listener and then
 * calls the onListenerSet hook. notifyItemAction passes an action code to the listener's
 * onProgress, and release calls onStateChanged before it sets released.
 */
package cn.zenrevik.tingshuls.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import cn.zenrevik.tingshuls.callback.StateListener;
import cn.zenrevik.tingshuls.view.MainActivity;

public abstract class BaseCardAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * activity is taken from MainActivity.Instance when the object is created, and again in
	 * getInflater whenever MainActivity.Instance is another one (a new main screen).
	 */
	protected Activity activity = MainActivity.Instance;
	
	public boolean released = false;

	private StateListener listener;

	public final void setListener(StateListener listener) {
		this.listener = listener;
		// Called after the field is assigned, so overrides can already use the listener.
		onListenerSet();
	}

	protected void onListenerSet() {

	}

	protected void notifyItemAction(int action) {
		if (listener != null) {
			listener.onProgress(action);
		}
	}

	protected LayoutInflater getInflater() {
		// The inflater is rebuilt on first use and whenever the main screen instance has changed,
		// so inflation always follows the current main screen.
		if (inflater == null || activity != MainActivity.Instance) {
			activity = MainActivity.Instance;
			inflater = LayoutInflater.from(activity);
		}
		return inflater;
	}

	protected Resources getResources2() {
		return activity.getResources();
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	protected void release() {
		if (listener != null) {
			listener.onStateChanged();
		}
		released = true;
	}
}
