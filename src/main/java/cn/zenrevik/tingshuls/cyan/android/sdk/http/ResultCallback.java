package cn.zenrevik.tingshuls.cyan.android.sdk.http;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;

/**
 * Outcome of a RequestTask: a parsed run reports either onSuccess or onError, never both.
 */
public interface ResultCallback {

    /**
     * operation success
     *
     * @param result operation result
     */
    public void onSuccess(Object result);

    /**
     * operation fail
     *
     * @param error operation exception
     */
    public void onError(CyanException error);

}
