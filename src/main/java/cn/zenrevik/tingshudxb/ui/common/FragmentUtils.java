package cn.zenrevik.tingshudxb.ui.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.zenrevik.tingshuls.view.MainActivity;

/**
 * Page navigation on the main activity's support FragmentManager: a new page replaces the
 * container's content and goes on the back stack under its own name, so popping one entry by id
 * never empties the whole stack.
 */
public class FragmentUtils {

	private static int entryCount = 0;

	public static void replaceFragment(int containerId, Fragment f) {
		replaceFragment(MainActivity.Instance, containerId, f);
	}

	public static void replaceFragment(FragmentActivity activity, int containerId, Fragment f) {
		if (activity == null || f == null)
			return;
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, f);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(f.getClass().getSimpleName() + "#" + (++entryCount));
		transaction.commit();
	}

	public static void popFragment() {
		popFragment(MainActivity.Instance);
	}

	/**
	 * Pops the top back-stack entry only; an empty stack is left alone.
	 */
	public static void popFragment(FragmentActivity activity) {
		if (activity == null)
			return;
		FragmentManager fm = activity.getSupportFragmentManager();
		if (fm.getBackStackEntryCount() > 0) {
			fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
}
