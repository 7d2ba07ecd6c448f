/*
 * String constants naming cache categories; FileCache stores each category as a subdirectory.
 */
package cn.zenrevik.tingshuls.cache;

public interface CacheCategory {
	public static final String CATEGORY_HTTP = "HTTP_CACHE";
	public static final String CATEGORY_SMALLPIC = "SMALLPIC_CACHE";
}
