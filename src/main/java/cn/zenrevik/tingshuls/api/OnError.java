package cn.zenrevik.tingshuls.api;

import cn.zenrevik.tingshuls.http.ErrorInfo;

public abstract interface OnError
{
    /**
     * Receives network, HTTP and parse failures, and cancelled requests, on the main handler.
     */
    public abstract void onError(ErrorInfo errorInfo);
}
