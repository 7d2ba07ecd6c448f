/*
 * Holds a name, a RankType and a count, each set once by the constructor, although the fields stay
 * public.
 */
package cn.zenrevik.tingshuls.model;

public class CategoryRequest {
    public RankType category;
    public String name;
    public int count;

    public CategoryRequest(String name, RankType category, int count) {
        this.category = category;
        this.name = name;
        this.count = count;
    }
}
