/*
 * Paging position: page number, page size, and whether more pages remain.
 */
package cn.zenrevik.tingshuls.model;

public class PageState {
    public int pageNo;
    public int pageSize;
    public boolean hasMore;
}
