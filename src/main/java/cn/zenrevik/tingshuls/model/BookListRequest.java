/*
 * Validates a user-made book list and packages it for submission. submit checks the user, the book
 * ids and the title, then passes a new request to the listener, and toJson turns that request into
 * the JSON body. The constructor is private, so every instance comes from submit and has passed
 * its checks.
 */
package cn.zenrevik.tingshuls.model;

import cn.zenrevik.tingshuls.callback.ResultListener;
import cn.zenrevik.tingshuls.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookListRequest {
	private UserInfo user = null;
	private String title = "";
	private String summary = "";
	private int[] bids = null;

	private BookListRequest(UserInfo user, String title, String summary,
			int[] bids) {
		this.user = user;
		this.title = title;
		this.summary = summary;
		this.bids = bids;
	}

	/**
	 * Returns null when there are no bids, which cannot happen for a request from submit, or when
	 * JSONObject.put throws. Otherwise it returns Bids as an array, with Title, Summary, Uid, Name
	 * and FavCnt fixed at 0.
	 */
	public String toJson() {
		String str = null;
		if (bids == null || bids.length == 0) {
			return str;
		}
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (int bid : bids) {
				array.put(bid);
			}
			json.put("Bids", array);
			json.put("Title", title);
			json.put("Summary", summary);
			json.put("Uid", user.uid);
			json.put("Name", user.name);
			json.put("FavCnt", 0);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * A null listener makes the call do nothing, and each failed check calls onError with the same
	 * empty message. The list must hold 3 to 50 ids inclusive: 2 or 51 ids are rejected, 3 or 50
	 * are accepted. Summary is not checked.
	 */
	public static void submit(UserInfo user, String title, String summary,
			int[] bids, ResultListener listener) {
		if (listener == null) {
			return;
		}
		if (user == null || !user.isValid()) {
			listener.onError("");
		} else if (bids == null || bids.length < 3 || bids.length > 50) {
			listener.onError("");
		} else if (StringUtils.isEmpty(title)) {
			listener.onError("");
		} else {
			BookListRequest request = new BookListRequest(user, title, summary,
					bids);
			listener.onResult(request);
		}
	}

}
