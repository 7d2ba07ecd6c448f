package cn.zenrevik.tingshuls.json;

import android.content.Intent;

import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ListType;
import cn.zenrevik.tingshuls.util.JsonUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book converters. Network reads the catalog server's book objects (Id, Name, Artist, Count,
 * LisCount, Img, Type, Summary, Author, State, Order, New); Local writes and reads the app's own
 * book cache (Id, Title, Tag, Artist, Type, Count, Img, Summary).
 */
public enum BookConverter implements JsonConverter {
    Network {
        @Override
        public BookInfo parseBook(JSONObject json) {
            BookInfo book = new BookInfo();
            book.tableId = JsonUtil.getInt(json, "Id");
            book.title = JsonUtil.getString(json, "Name");
            book.artist = JsonUtil.getString(json, "Artist", book.artist);
            book.count = JsonUtil.getInt(json, "Count");
            book.listCount = JsonUtil.getInt(json, "LisCount");
            book.type = JsonUtil.getInt(json, "Type", ListType.NET_LIST);
            book.summary = JsonUtil.getString(json, "Summary");
            book.intro = book.summary;
            book.author = JsonUtil.getString(json, "Author");
            book.stateType = JsonUtil.getInt(json, "State");
            book.rank = JsonUtil.getInt(json, "Order");
            book.updateTime = JsonUtil.getInt(json, "New");
            String img = JsonUtil.getString(json, "Img");
            // A bare image name becomes the CDN cover URL.
            book.imageUrl = StringUtils.isEmpty(img) || img.startsWith("http") ? img
                    : UrlBuilder.getImgUrl(book.tableId, img);
            return book;
        }

        @Override
        public JSONObject toJson(Object obj) {
            BookInfo book = (BookInfo) obj;
            try {
                return new JSONObject().put("Id", book.tableId).put("Name", book.title)
                        .put("Artist", book.artist).put("Count", book.count)
                        .put("LisCount", book.listCount).put("Img", book.imageUrl)
                        .put("Type", book.type).put("Summary", book.summary)
                        .put("Author", book.author).put("State", book.stateType)
                        .put("Order", book.rank).put("New", book.updateTime);
            } catch (JSONException e) {
                return null;
            }
        }
    },
    Local {
        @Override
        public BookInfo parseBook(JSONObject json) {
            BookInfo book = new BookInfo();
            book.tableId = JsonUtil.getInt(json, "Id");
            book.title = JsonUtil.getString(json, "Title");
            book.tag = JsonUtil.getString(json, "Tag");
            book.artist = JsonUtil.getString(json, "Artist", book.artist);
            book.type = JsonUtil.getInt(json, "Type", ListType.LOCAL_LIST);
            book.count = JsonUtil.getInt(json, "Count");
            book.imageUrl = JsonUtil.getString(json, "Img");
            book.summary = JsonUtil.getString(json, "Summary");
            return book;
        }

        @Override
        public JSONObject toJson(Object obj) {
            BookInfo book = (BookInfo) obj;
            try {
                return new JSONObject().put("Id", book.tableId).put("Title", book.title)
                        .put("Tag", book.tag).put("Artist", book.artist).put("Type", book.type)
                        .put("Count", book.count).put("Img", book.imageUrl)
                        .put("Summary", book.summary);
            } catch (JSONException e) {
                return null;
            }
        }
    };

    public abstract BookInfo parseBook(JSONObject json);

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        return parseBook(json);
    }

    /**
     * Reads the extras BookInfo.createShortcutIntent writes; null when the intent names no book.
     */
    public BookInfo fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("Id")) {
            return null;
        }
        BookInfo book = new BookInfo();
        book.tableId = intent.getIntExtra("Id", 0);
        book.title = intent.getStringExtra("Title");
        book.artist = intent.getStringExtra("Artist");
        book.count = intent.getIntExtra("Count", 0);
        book.listCount = intent.getIntExtra("LisCount", 0);
        book.imageUrl = intent.getStringExtra("Img");
        book.type = intent.getIntExtra("Type", ListType.NET_LIST);
        return book;
    }
}
