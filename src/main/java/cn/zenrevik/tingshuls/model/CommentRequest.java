/*
 * Validates a comment on a book list and, when it passes, hands a request to the listener; toJson
 * then gives the body with Uid, Name, Blid and Comment. The constructor is private, so every
 * instance comes from submit.
 */
package cn.zenrevik.tingshuls.model;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentRequest {
	private int uid;
	private String name = "";
	private int blid;
	private String comment = "";

	private CommentRequest(int uid, String name, int blid, String comment) {
		this.uid = uid;
		this.name = name;
		this.blid = blid;
		this.comment = comment;
	}

	/**
	 * Returns null only if JSONObject.put throws.
	 */
	public String toJson() {
		String str = null;
		JSONObject json = new JSONObject();
		try {
			json.put("Uid", uid);
			json.put("Name", name);
			json.put("Blid", blid);
			json.put("Comment", comment);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * A null listener makes the call do nothing. An empty name, or a comment shorter than 6 or
	 * longer than 500 chars, calls onError with an empty message, while exactly 6 or 500 chars
	 * pass. A null comment throws NullPointerException at length().
	 */
	public static void submit(int uid, String name, int blid, String comment,
			ResultListener listener) {
		if (listener != null) {
			if (StringUtils.isEmpty(name)) {
				listener.onError("");
			} else {
				int len = comment.length();
				if (len < 6 || len > 500) {
					listener.onError("");
				} else {
					CommentRequest request = new CommentRequest(uid, name, blid,
							comment);
					listener.onResult(request);
				}
			}
		}
	}

}
