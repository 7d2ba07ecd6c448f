/*
 * Raw ArrayList that also carries a title and a totalCount, which is set separately from size().
 */
package cn.zenrevik.tingshuls.model;

import java.util.ArrayList;

public class BookList extends ArrayList {
	private static final long serialVersionUID = -4570663724051599061L;

	public int totalCount;
	public String title;
}
