/*
 * Handler bound to MessageService that ignores every message it receives.
 */
package cn.zenrevik.tingshuls.pushservice;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
    final MessageService service;
    ServiceHandler(MessageService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
