/*
 * Binds the comment widgets already in an activity once a topic's comment count arrives. It finds
 * the count view, comment button and list button by fixed ids and shows the comment count. It then
 * binds the topic id directly, or, when the count has no valid id, loads topic info and lets
 * LoadTopicInfoCallback bind it. Errors appear as a short toast.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

import android.app.Activity;
import android.widget.Toast;

import cn.zenrevik.tingshuls.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuls.cyan.android.sdk.entity.TopicCount;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.ResultCallback;
import cn.zenrevik.tingshuls.cyan.android.sdk.http.response.TopicCountResponse;
import cn.zenrevik.tingshuls.cyan.android.sdk.support.StringUtils;

/**
 * 视图绑定回调
 */
class ViewBindCallback implements ResultCallback {
	private final String topicSourceId;
	private final String topicUrl;
	private final String title;
	private final Activity activity;
	
	final CyanSdk sdk;
	
	ViewBindCallback(CyanSdk sdk, Activity activity, String topicSourceId, String topicUrl, String title) {
		this.sdk = sdk;
		this.activity = activity;
		this.topicSourceId = topicSourceId;
		this.topicUrl = topicUrl;
		this.title = title;
	}
	
	public void onResult(TopicCountResponse result) {
		// IDs 9001, 9002 and 9004 must match those the widgets set on themselves, as CommentListButton
		// sets 9004.
		CommentButton cb = (CommentButton)activity.findViewById(9002);
		// All three widgets must already be in the activity's layout, because the result is used
		// without a null check.
		CountView cv = (CountView)activity.findViewById(9001);
		CommentListButton lb = (CommentListButton)activity.findViewById(9004);
		
		TopicCount topicCount = null;
		// With no topicSourceId the count map is keyed by topicUrl, otherwise by topicSourceId; the
		// lookup key must match the one requested.
		if (StringUtils.isEmpty(topicSourceId)) {
			topicCount = (TopicCount) result.topics.get(topicUrl);
		} else {
			topicCount = (TopicCount) result.topics.get(topicSourceId);
		}
		//设置评论数
		cv.setText(String.valueOf(topicCount.comments));
		// A topicId of zero or below counts as not yet known.
		if (topicCount.topicId <= 0) {
			//主题id无效时，先加载主题信息再绑定
			this.sdk.loadTopicInfo(topicSourceId, topicUrl, title, 1, 1, new LoadTopicInfoCallback(this, cb, lb, topicSourceId, title, topicCount, activity));
		} else {
			// Both buttons get the same id, so the comment and list actions target one topic.
			cb.bindTopicId(topicCount.topicId);
			lb.bindListClick(topicSourceId, title, topicCount.topicId);
		}
	}

	@Override
	public void onError(CyanException e) {
		Toast.makeText(activity, e.detail, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(Object result) {
		onResult((TopicCountResponse) result);
	}
}
