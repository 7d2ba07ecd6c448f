/*
 * Holds one artist's name, count, popularity and digest in public fields, and toString prints all
 * four on one line.
 */
package cn.zenrevik.tingshuls.model;

public class ArtistInfo {
    public String artistName;
    public int count;
    public String digest;
    public int popularity;

    @Override
    public String toString() {
        return "artist = " + artistName + "; count = " + count
                + "; popularity = " + popularity + "; digest = " + digest + " ;";
    }
}
