package cn.zenrevik.tingshuls.callback;

/**
 * Listener for overall state changes and integer progress updates.
 */
public interface StateListener {

	/**
	 * 状态变化时，这个方法回调
	 */
	void onStateChanged();
	
	/**
	 * 进度变化时，这里会被回调
	 * @param progress 进度
	 */
	void onProgress(int progress);
}
