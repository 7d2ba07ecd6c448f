/*
 * Callback that receives the HttpResult of a failed request.
 */
package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.http.HttpResult;

public abstract interface OnError
{
    public abstract void onError(HttpResult errorInfo);
}
