package cn.zenrevik.tingshudxb.ui.tool;

/**
 * interface for refresh
 * 
 *
 */
public interface OnRefreshListener {
	/**
	 * Called when the list should be refreshed.
	 */
	public abstract void onRefresh();
}
