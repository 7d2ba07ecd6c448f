package cn.zenrevik.tingshuls.download;

import cn.zenrevik.tingshuls.listener.DefaultAppObserver;

class DownloadCallbackAdapter extends DefaultAppObserver {

    final DownloadManager owner;

    DownloadCallbackAdapter(DownloadManager manager) {
        owner = manager;
    }

    @Override
    public void onNetworkChanged(boolean state, boolean isWifiMode) {
        // Failed tasks are retried only on Wi-Fi, from the book pauseAll paused last. A non-Wi-Fi
        // connection event is ignored.
        if (isWifiMode) {
            owner.retryFailed(owner.pausedBookId);
        }
    }
}
