/*
 * Holds one message so a background thread can post a short toast to the UI thread, using the App
 * instance as context.
 */
package cn.zenrevik.tingshuls.util;

import android.widget.Toast;

import cn.zenrevik.tingshuls.App;

class ToastRunnable implements Runnable
{
    private final String msg;

    ToastRunnable(String msg)
    {
        this.msg = msg;
    }

    @Override
    public void run()
    {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
