/*
 * Converts one category JSON object into a CategoryBean through a single shared instance, so it
 * can be passed to JsonListHelper.parseList as the JsonConverter for a category array. Name, Id
 * and Type are read with JsonUtil, Count defaults to 0, and a non-empty Img path is turned into a
 * full URL by UrlBuilder.
 */
package cn.zenrevik.tingshuls.json;

import cn.zenrevik.tingshuls.api.UrlBuilder;
import cn.zenrevik.tingshuls.model.CategoryBean;
import cn.zenrevik.tingshuls.util.JsonUtil;
import cn.zenrevik.tingshuls.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemJsonParser implements JsonConverter {

    private static ItemJsonParser INSTANCE = new ItemJsonParser();

    public static ItemJsonParser getInstance() {
        return INSTANCE;
    }

    private ItemJsonParser() {

    }

    @Override
    public JSONObject toJson(Object obj) {
        return toJson((CategoryBean) obj);
    }

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        return parseItem(json);
    }

    public CategoryBean parseItem(JSONObject json) throws JSONException {
        CategoryBean result = new CategoryBean();
        result.name = JsonUtil.getString(json, "Name");
        result.catId = JsonUtil.getInt(json, "Id");
        result.type = JsonUtil.getInt(json, "Type");
        result.count = JsonUtil.getInt(json, "Count", 0);
        String img = JsonUtil.getString(json, "Img", StringUtils.Empty);
        // An empty or missing Img stays the empty string; only a non-empty path is expanded into a
        // URL.
        result.img = StringUtils.isEmpty(img) ? img : UrlBuilder.getAloneImgUrl(img);
        return result;
    }

    public JSONObject toJson(CategoryBean obj) {
        return null;
    }

}
