/*
 * Raw ArrayList that also carries a book's ListDetail, a description, a page index starting at 1,
 * a source string and a separate items list.
 */
package cn.zenrevik.tingshuls.model;

import cn.zenrevik.tingshuls.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterList extends ArrayList {

    private static final long serialVersionUID = -6936408113571805996L;

    private ListDetail detail;

    private String description = "详情简介：暂无";

    private int pageIndex = 1;

    private String source = null;

    /**
     * Kept apart from the list's own elements, and null until setItems is called.
     */
    private List items = null;

    public String getDescription() {
        return description;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setDetail(ListDetail detail) {
        this.detail = detail;
    }

    /**
     * Trims first, so des must not be null. An empty result or the text "null" becomes the
     * placeholder, and a set description never carries the label prefix that the default one has.
     */
    public void setDescription(String des) {
        des = des.trim();
        if (StringUtils.isEmpty(des) || des.equals("null")) {
            des = "暂无";
        }
        description = des;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ListDetail getDetail() {
        return detail;
    }

    public String getSource() {
        return source;
    }

    public List getItems() {
        return items;
    }

}
