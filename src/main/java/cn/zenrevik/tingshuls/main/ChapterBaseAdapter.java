/*
 * Base list adapter that also serves as the click and item-click listener for a chapter list, and
 * bundles the wiring around it. A subclass is attached to a root view and activity through attach,
 * which sets the fields and then calls initialize and loadData in that order. It can also use
 * attachWithoutLoad, which leaves both calls to the subclass. updateItems stores only the list
 * size and posts LIST_NULL or LIST_NEW, so the refresh runs on that handler's thread. Helpers for
 * network and storage checks, fragment navigation and view visibility are shared by subclasses.
 */
package cn.zenrevik.tingshuls.main;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.zenrevik.tingshuls.fragment.BaseFragment;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;

import java.util.List;

/**
 * BaseAdapter 基类, 拆解setAdapter带来的一堆工作, 以及一些简单耦合
 *
 */
public abstract class ChapterBaseAdapter extends BaseAdapter implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public ListView listView;

	public BaseAdapter adapter;

	public LayoutInflater inflater;

	public FragmentActivity activity;

	public BaseFragment source;

	public View rootView;

	public int itemCount;

	public abstract void initialize();

	public abstract void loadData();

	public ChapterBaseAdapter() {

	}

	/**
	 * Shows at most one toast: the network tip when offline, otherwise the low-space tip when a
	 * mounted SD card has no more free megabytes than the minimum.
	 */
	public final void checkNetworkAndSpace() {
		if (!NetworkStateUtil.isNetworkAvailable()) {
			CommonUtils.showToast(AppConstants.TIP_CHECK_NETWORK);
		} else {
			if (CommonUtils.isSdCardMounted()
					&& CommonUtils.getAvailableSdCardMb() <= AppConstants.AVIALABLE_MIN_SPACE) {
				CommonUtils.showToast(AppConstants.TIP_NO_SPACE);
			}
		}
	}

	public final void popBackStack() {
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			// Pops the topmost entry by its id with POP_BACK_STACK_INCLUSIVE, so that entry itself
			// is removed too; an empty back stack leaves everything unchanged.
			fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public final void showFragment(int where, Fragment f) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(where, f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Adding the transaction to the back stack is what lets popBackStack return to the
		// fragment that was replaced.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public final void setVisibilities(View root, int firstId, int firstValue,
			int secondId, int secondValue, int thirdId, int thirdValue) {
		root.findViewById(firstId).setVisibility(firstValue);
		root.findViewById(secondId).setVisibility(secondValue);
		root.findViewById(thirdId).setVisibility(thirdValue);

	}

	/**
	 * Needs rootView and adapter to be set first, which means after attach or attachWithoutLoad.
	 */
	public final void bindListView(int id) {
		this.listView = (ListView) rootView.findViewById(id);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public final void attach(View root, FragmentActivity activity) {
		this.activity = activity;
		this.rootView = root;
		this.inflater = LayoutInflater.from(this.activity);
		// adapter points at this instance, so bindListView and subclasses can use the field.
		this.adapter = this;
		// Both hooks run only after activity, rootView and inflater are set, so either may use
		// them.
		initialize();
		loadData();
	}

	public final void attachWithoutLoad(View root, FragmentActivity activity) {
		this.activity = activity;
		this.rootView = root;
		this.inflater = LayoutInflater.from(this.activity);
		this.adapter = this;
	}

	/**
	 * Keeps only the size: a list of 5 sets itemCount to 5 and sends LIST_NEW, while a null or
	 * empty list sets 0 and sends LIST_NULL. The handler must not be null.
	 */
	public final void updateItems(List list, Handler handler) {
		if (list == null || list.size() == 0) {
			itemCount = 0;
			// 列表为空
			handler.sendMessage(handler.obtainMessage(AppConstants.LIST_NULL));
		} else {
			itemCount = list.size();
			// 刷新列表
			handler.sendMessage(handler
					.obtainMessage(AppConstants.LIST_NEW));
		}

	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Not final, so a subclass holding its own list can count it directly.
	 */
	@Override
	public int getCount() {
		return itemCount;
	}

}
