/*
 * One chapter track with book id, chapter index, rid, duration, artist, file name and play flags.
 * The constructor starts it with no error, not playing, an empty file name, and loadStatus -1,
 * which is distinct from the int default 0.
 */
package cn.zenrevik.tingshuls.model;

public class TrackInfo {
    public int bookId;
    public int chapterIndex;
    public int duration;
    public int popularity;
    public int rid;
    public int trackId;
    public boolean hasError;
    public boolean playing;
    public String artist;
    public String fileName;
    public String name;
    public String resultPath;
    public int loadStatus;
    
    public TrackInfo() {
        hasError = false;
        playing = false;
        fileName = "";
        loadStatus = -1;
    }
    
    @Override
    public final String toString() {
        return "name = " + name + "; artist = " + artist + "; duration = "
                + duration + "; rid = " + rid + "; popularity = " + popularity
                + "; error = " + hasError + "; loadStatus = " + loadStatus
                + "; playing = " + playing + " ;";
    }
}
