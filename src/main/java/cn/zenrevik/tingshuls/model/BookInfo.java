/*
 * Serializable record of one audio book: public fields hold its parsed data, and small helpers
 * derive display titles, keys and cover paths from them. Comparing the type field with
 * ListType.LOCAL_LIST decides whether the book is local, and both isLocal and getLocalId use that
 * test. A new instance has an empty tag and a placeholder artist name, so getDisplayTitle appends
 * that name unless artist is cleared. createShortcutIntent copies the identifying fields into an
 * intent as string-keyed extras.
 */
package cn.zenrevik.tingshuls.model;

import android.content.Intent;

import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.util.StringUtils;

import java.io.Serializable;

public class BookInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String artist;
    public int count;
    public String imageUrl;
    public String intro;
    public int listCount;
    public int pageCount;
    public int popularity;
    public String summary;
    public int tableId;
    public String tag;
    public String title;
    public int type;
    public String author;
    public int stateType;
    public int rank;
    public int newChapter;
    /**
     * 1 when the book has new chapters; the book list shows a badge for it.
     */
    public int updateTime;
    
    /**
     * Finish-state codes that stateType is compared with; 0 means no state has been set.
     */
    public static final int STATE_TYPE_NULL = 0;
    public static final int STATE_TYPE_FINISHED = 1;
    public static final int STATE_TYPE_UNFINISH = 2;
    public static final int STATE_TYPE_UNKNOWN = 3;
    
    /**
     * Ordering codes; no field in this class holds one.
     */
    public static final int ORDER_TYPE_NULL = 0;
    public static final int ORDER_TYPE_ORDER = 1;
    public static final int ORDER_TYPE_REVERSE = 2;
    public static final int ORDER_TYPE_UNKNOWN = 3;

    public BookInfo() {
        tag = "";
        artist = "佚名";
    }
    
    public static BookInfo newInstance() {
        return new BookInfo();
    }

    /**
     * A null book, or one whose tableId is still the int default 0, is invalid, so a freshly
     * constructed BookInfo stays invalid until tableId is set.
     */
    public static boolean isInvalid(BookInfo book) {
        return book == null || book.tableId == 0;
    }
    
    /**
     * Returns null for any type other than LOCAL_LIST; a local book with tableId 42 gives
     * "42_local".
     */
    public final String getLocalId() {
        return type != ListType.LOCAL_LIST ? null : tableId + "_local";
    }
    
    /**
     * Title "A" with artist "B" gives "A - B"; a null or empty artist leaves only the title.
     */
    public final String getDisplayTitle() {
        return StringUtils.isEmpty(artist) ? title : title + " - " + artist;
    }

    /**
     * No separator goes between tableId and tag, only before type: tableId 7, tag "x", type 2
     * gives "7x_2", and with the default empty tag it gives "7_2".
     */
    public final String getUniqueKey() {
        return tableId + tag + "_" + type;
    }
    
    /**
     * A null or empty imageUrl comes back unchanged instead of being built into a URL.
     */
    public final String getCoverPath() {
        // A full URL is returned unchanged; a bare image name is turned into the CDN URL.
        return StringUtils.isEmpty(imageUrl) || imageUrl.startsWith("http") ? imageUrl : UrlBuilder.getImgUrl(tableId, imageUrl);
    }
    
    public boolean isLocal() {
        return type == ListType.LOCAL_LIST;
    }

    @Override
    public final String toString() {
        return "tableid = " + tableId + "; title = " + title + "; count = "
                + count + "; popularity = " + popularity + "; imageurl = "
                + imageUrl + "; newchapter = " + newChapter + " ;";
    }
    
    /**
     * Builds an intent with the launcher's INSTALL_SHORTCUT action, addressed to MainActivity,
     * carrying the id, title, artist, counts, image and type as extras. The extra keys are matched
     * by string, so keys such as "LisCount" must keep their exact spelling.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front instead of stacking a
     * new one.
     */
    public Intent createShortcutIntent() {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("Id", tableId); 
        shortcutIntent.putExtra("Title", title);
        shortcutIntent.putExtra("Artist", artist);
        shortcutIntent.putExtra("Count", count);
        shortcutIntent.putExtra("LisCount", listCount);
        shortcutIntent.putExtra("Img", imageUrl);
        shortcutIntent.putExtra("Type", type);
        shortcutIntent.setClassName("cn.zenrevik.tingshuls", "cn.zenrevik.tingshuls.view.MainActivity");
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return shortcutIntent;
    }
}
