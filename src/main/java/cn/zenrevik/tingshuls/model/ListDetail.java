/*
 * Book detail with author, cover URL, id and intro, with status and update time kept as strings.
 */
package cn.zenrevik.tingshuls.model;

public class ListDetail {
    public String author;
    public String coverUrl;
    public int id;
    public String intro;
    public String status;
    public String title;
    public String updateTime;
}
