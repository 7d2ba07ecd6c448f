package cn.zenrevik.tingshuls.message;

/**
 * 消息标记
 *
 */
public interface MessageTag {
}
