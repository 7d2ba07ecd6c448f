package cn.zenrevik.tingshuls.callback;

/**
 * 结果回调
 *
 */
public interface ResultListener {
	
	/**
	 * 成功时返回数据
	 */
	public void onResult(Object obj);
	
	/**
	 * 失败时返回错误信息
	 */
	public void onError(String msg);
}
