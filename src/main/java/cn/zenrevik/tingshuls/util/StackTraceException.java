package cn.zenrevik.tingshuls.util;

/**
 * Thrown and caught by LogUtil.captureStackTrace to record the current call stack.
 */
final class StackTraceException extends Exception {

	private static final long serialVersionUID = 1L;

}
