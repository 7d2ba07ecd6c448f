/*
 * Supplies an Android Handler bound either to a HandlerThread it starts itself or to a looper the
 * caller passes.
 */
package cn.zenrevik.tingshuls.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 消息处理线程Handler
 *
 */
public final class ThreadMessageHandler {
	private HandlerThread thread = null;
	private Handler handler = null;
	
	public ThreadMessageHandler() {
		thread = new HandlerThread("core.ThreadMessageHandler");
		// The thread must be started before getLooper can return its looper.
		thread.start();
		handler = new Handler(thread.getLooper());      
	}
	
	public ThreadMessageHandler(Looper looper) {
		handler = new Handler(looper);    
	}
	
	/** 获取处理消息的线程handler */
	public Handler getHandler() {
		return handler;
	}
}
