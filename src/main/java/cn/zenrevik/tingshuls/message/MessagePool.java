/*
 * Keeps MessageFrame objects as a stack indexed by nesting depth, so each nested dispatch gets its
 * own cursor; acquire and release must pair, and raiseLimit and lowerLimit adjust every active
 * frame of one mode.
 */
package cn.zenrevik.tingshuls.message;

import cn.zenrevik.tingshuls.util.LogUtil;
import java.util.ArrayList;

/**
 * 分发消息帧的对象池
 *
 */
public class MessagePool {
	private static final int POOL_SIZE = 2;// 预先准备的帧个数
	private static int depth = 0;
	private static ArrayList<MessageFrame> pool = new ArrayList<MessageFrame>(POOL_SIZE);
	
	static {
		for (int i = 0; i < POOL_SIZE; i++) {
			pool.add(new MessageFrame());
		}
	}
	
	/**
	 * 申请一个帧，池中帧不够时新建一个
	 */
	public static MessageFrame acquire(int mode, int limit) {
		MessageFrame frame;
		// Depth equal to pool size means every frame is in use, so the pool grows by one and keeps
		// the new frame.
		if (depth == pool.size()) {
			frame = new MessageFrame();
			pool.add(frame);
			LogUtil.logWarn("MessageManager", "同步通知嵌套达到" + (depth + 1) + "层");
		} else {
			frame = pool.get(depth);
		}
		frame.mode = mode;
		frame.cursor = 0;
		frame.limit = limit;
		depth++;
		return frame;
	}
	
	public static void release() {
		depth--;
	}
	
	/**
	 * 增加正在分发的同一模式帧的上限
	 */
	public static void raiseLimit(int mode) {
		MessageFrame frame;
		for (int i = 0; i < depth; i++) {
			frame = pool.get(i);
			if (frame.mode == mode) {
				++frame.limit;
			}
		}
	}
	
	/**
	 * 减少正在分发的同一模式帧的上限，移除位置不在游标之后时游标回退
	 */
	public static void lowerLimit(int mode, int index) {
		MessageFrame frame;
		for (int i = 0; i < depth; i++) {
			frame = pool.get(i);
			if (frame.mode == mode) {
				--frame.limit;
				// Removal at or before the cursor shifts later entries left, so the cursor steps
				// back; e.g. cursor 3 and index 1 give cursor 2, and the increment after handle
				// reaches the next unvisited observer.
				if (index <= frame.cursor) {
					--frame.cursor;
				}
			}
		}
	}
	
}
