/*
 * Short form of a book with name, artist, count, cover URL and tableId, plus a popularity held as
 * a String rather than an int as in BookInfo. toString prints every field except the image.
 */
package cn.zenrevik.tingshuls.model;

public class BookSummary {
    public int count;
    public String imageUrl;
    public String artist;
    public String name;
    public int tableId;
    public String popularity;

    @Override
    public final String toString() {
        return "name = " + name + "; artist = " + artist + "; count = " + count
                + "; popularity = " + popularity + "; tableid = " + tableId + " ;";
    }
}
