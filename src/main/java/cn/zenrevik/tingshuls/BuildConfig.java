package cn.zenrevik.tingshuls;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
