/*
 * Adds a source URL, day and week counts, a score and a sort index to BookInfo, with its own
 * serialVersionUID.
 */
package cn.zenrevik.tingshuls.model;

public class BookInfoExtended extends BookInfo {

	private static final long serialVersionUID = 1L;
	public String sourceUrl;
	public int dayCount;
	public int weekCount;
	public int score;
	public int sortIndex;
}
