/*
 * Shows a new ContentFragment in the activity's content container as soon as the loader is
 * constructed.
 */
package cn.zenrevik.tingshuls.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.fragment.ContentFragment;

public class FragmentLoader {
	private FragmentActivity activity;

	public FragmentLoader(FragmentActivity mainActivity, Bundle bundle) {
		this.activity = mainActivity;
		init();
	}

	/**
	 * replace removes whatever fragment already sits in the container, so calling init again swaps
	 * in a new ContentFragment instead of stacking one on top.
	 */
	private void addFragment() {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		ContentFragment fragment = new ContentFragment();
		transaction.replace(R.id.fraglayout_content, fragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	public final void init() {
		addFragment();
	}
}
