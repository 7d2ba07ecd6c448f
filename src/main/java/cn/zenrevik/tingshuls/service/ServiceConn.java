/*
 * Bind callbacks for KwService. The first connection, or one after disconnect has cleared the
 * controllers, creates the player and download controllers. Every connection posts an OBSERVER_APP
 * event and sets the state to CONNECTED, and losing the service sets it to DISCONNECTED.
 */
package cn.zenrevik.tingshuls.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.zenrevik.tingshuls.download.DownloadManager;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.media.MediaPlayerController;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.util.LogUtil;

class ServiceConn implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Controllers are created on the first bind and again after disconnect released them.
        if (KwService.player == null) {
            LogUtil.logError("hah", "serviceConnected");
            KwService.player = new PlayerController(MediaPlayerController.getInstance());
            KwService.dataManager = new DownloadDataManager(DownloadManager.getInstance());
        }
        // Tells the app observers on every connection, including rebinds.
        EventBus.getInstance().asyncNotify(EventType.OBSERVER_APP, new PauseDispatch(this));
        // Set after the event is posted asynchronously, so the state may already read CONNECTED
        // when observers handle the event.
        KwService.connectionState = ServiceState.CONNECTED;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the state changes here and the controllers are kept, so a later connect rebinds and
        // reuses them because player is still non-null.
        KwService.connectionState = ServiceState.DISCONNECTED;
    }
}
