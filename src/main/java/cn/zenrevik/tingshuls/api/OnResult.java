/*
 * Callback that receives decoded data read from the cache.
 */
package cn.zenrevik.tingshuls.api;

public abstract interface OnResult
{
    public abstract void onResult(Object result);
}
