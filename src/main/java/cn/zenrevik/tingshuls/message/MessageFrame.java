/*
 * Per-dispatch cursor: mode index, next observer position, exclusive end bound.
 */
package cn.zenrevik.tingshuls.message;

/**
 * 消息分发时，游标帧
 *
 */
public final class MessageFrame {
	public int mode;// 分发模式序号
	public int cursor;
	public int limit;
}
