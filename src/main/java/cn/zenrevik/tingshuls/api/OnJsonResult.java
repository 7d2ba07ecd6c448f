/*
 * Callback that receives freshly decoded response data.
 */
package cn.zenrevik.tingshuls.api;

public abstract interface OnJsonResult
{
    public abstract void onJsonResult(Object response);
}
