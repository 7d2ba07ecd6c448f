/*
 * Callback interface that delivers an array of keys and an array of sizes.
 */
package cn.zenrevik.tingshuls.cache;

public interface CacheCallback {
	public void onResult(String keys[], long size[]);
}
