/*
 * Runs MessageService's check loop on its own thread. Each pass resets DownloadQuota if
 * onStartCommand set the service's started flag, and otherwise ticks it by 600. Then, unless the
 * sp_push_service_control preference is false (unset counts as true), it checks the network and
 * isUpdateDue before calling fetchAndNotify.
 */
package cn.zenrevik.tingshuls.pushservice;

import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.PreferenceUtil;
import cn.zenrevik.tingshuls.util.UmengHelper;

/**
 * Polling loop that checks once every 600000 ms (10 minutes) until the service interrupts it.
 */
class PushThread extends Thread {
    final MessageService service;
    PushThread(MessageService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            try {
                if (service.started) {
                    service.started = false;
                    DownloadQuota.getInstance().reset();
                } else {
                    DownloadQuota.getInstance().tick(600);
                }

                if (!PreferenceUtil.getBoolean("sp_push_service_control", true)) {
                    Thread.sleep(600000L);
                    continue;
                }

                if (NetworkStateUtil.isAvailable() && service.isUpdateDue()) {
                    service.fetchAndNotify();
                }
                Thread.sleep(600000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                UmengHelper.countEvent("PushNotification", "exp_sleep");
                // Interrupted by MessageService.onDestroy: the service is gone, so the loop ends.
                return;
            } catch (Throwable e) {
                // Any other error is counted and the loop goes on with its next pass.
                UmengHelper.countEvent("PushNotification", "exp_unknown");
            }
        }
    }
}
