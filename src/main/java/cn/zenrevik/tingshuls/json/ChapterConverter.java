package cn.zenrevik.tingshuls.json;

import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chapter converters. Network reads the catalog server's chapter objects (Id, Name, Artist,
 * Duration in seconds, Hot, File); Local also keeps the book id (trackId), index, load state and
 * local path.
 */
public enum ChapterConverter implements JsonConverter {
    Network,
    Local;

    @Override
    public Object fromJson(JSONObject json) throws JSONException {
        TrackInfo track = new TrackInfo();
        track.rid = JsonUtil.getInt(json, "Id");
        track.name = JsonUtil.getString(json, "Name");
        track.artist = JsonUtil.getString(json, "Artist");
        track.duration = JsonUtil.getInt(json, "Duration");
        track.popularity = JsonUtil.getInt(json, "Hot");
        track.fileName = JsonUtil.getString(json, "File");
        if (this == Local) {
            track.trackId = JsonUtil.getInt(json, "TrackId");
            track.chapterIndex = JsonUtil.getInt(json, "Index");
            track.loadStatus = JsonUtil.getInt(json, "LoadStatus", track.loadStatus);
            track.resultPath = JsonUtil.getString(json, "Path", null);
        }
        return track;
    }

    @Override
    public JSONObject toJson(Object obj) {
        TrackInfo track = (TrackInfo) obj;
        try {
            JSONObject json = new JSONObject().put("Id", track.rid).put("Name", track.name)
                    .put("Artist", track.artist).put("Duration", track.duration)
                    .put("Hot", track.popularity).put("File", track.fileName);
            if (this == Local) {
                json.put("TrackId", track.trackId).put("Index", track.chapterIndex)
                        .put("LoadStatus", track.loadStatus).put("Path", track.resultPath);
            }
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
