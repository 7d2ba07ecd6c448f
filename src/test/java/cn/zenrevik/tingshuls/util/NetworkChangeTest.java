package cn.zenrevik.tingshuls.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.zenrevik.tingshuls.AppTestRunner;
import cn.zenrevik.tingshuls.listener.DefaultAppObserver;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;

@RunWith(AppTestRunner.class)
public class NetworkChangeTest {

    private static void connect(int type, boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectivityBroadcastReachesAppObserversOnNetworkChanged() {
        final List<String> seen = new ArrayList<String>();
        DefaultAppObserver observer = new DefaultAppObserver() {
            @Override
            public void onNetworkChanged(boolean netAvailable, boolean wifiAvailable) {
                seen.add(netAvailable + "/" + wifiAvailable);
            }
        };
        // App.onCreate ran NetworkStateUtil.init, which registered the connectivity receiver.
        EventBus.getInstance().register(EventType.OBSERVER_APP, observer);
        try {
            connect(ConnectivityManager.TYPE_WIFI, true);
            connect(ConnectivityManager.TYPE_WIFI, true); // no change: no second notice
            connect(ConnectivityManager.TYPE_MOBILE, false);
        } finally {
            EventBus.getInstance().unregister(EventType.OBSERVER_APP, observer);
        }
        assertEquals("[true/true, false/false]", seen.toString());
        assertEquals("UNKNOWN", NetworkStateUtil.getNetworkType());
    }
}
