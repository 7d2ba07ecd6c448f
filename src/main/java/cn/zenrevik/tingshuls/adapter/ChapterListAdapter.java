/*
 * Shows a chapter list as rows that mark the chapter now playing and show each chapter's download
 * state. getView reuses a ChapterHolder from the row's tag and passes it to bindChapter.
 * bindChapter compares the chapter id with the player's current item and picks the action button's
 * look from loadStatus. attachTo only records the list and does not set the adapter on it.
 */
package cn.zenrevik.tingshuls.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;

public class ChapterListAdapter extends BaseListAdapter {
	/**
	 * Does nothing when the list is empty, so a recycled row keeps its old content.
	 */
	private void bindChapter(ChapterHolder holder, int position) {
		if (items != null && items.size() != 0) {
			TrackInfo recordInfo = (TrackInfo) getItem(position);
			holder.title.setText(recordInfo.name);
			holder.title.setTextColor(App.getInstance().getResources()
					.getColor(R.color.colorText));
			if (holder.playingIcon != null) {
				long currrentItemId = PlayerController.getInstance()
						.getCurrentItemId();
				// The playing chapter gets a highlighted title and a hidden button; every other
				// row stops the animation and shows the button.
				if (recordInfo.rid == currrentItemId) {
					AnimationDrawable animation = (AnimationDrawable) holder.playingIcon
							.getDrawable();
					// Stopping first makes start take effect on a drawable that was already
					// running.
					animation.stop();
					animation.start();
					holder.title.setTextColor(App.getInstance().getResources()
							.getColor(R.color.colorHighlightText));
					holder.playingIcon.setVisibility(View.VISIBLE);
					holder.actionButton.setVisibility(View.INVISIBLE);
				} else {
					AnimationDrawable animation = (AnimationDrawable) holder.playingIcon
							.getDrawable();
					animation.stop();
					holder.playingIcon.setVisibility(View.GONE);
					holder.actionButton.setVisibility(View.VISIBLE);
				}
			}
			// Status 0 gives a tappable 下载 button, 1 shows 下载中 and 2 shows 已下载 with the downloaded
			// icon, the last two with no click listener. Any other value leaves the button as the
			// recycled row had it.
			switch (recordInfo.loadStatus) {
			case 0:
				holder.actionButton.setBackgroundResource(2130837566);
				holder.actionButton.setPadding(0, 0, 0, 0);
				holder.actionButton.setText("下载");
				holder.downloadedIcon.setVisibility(View.GONE);
				holder.actionButton.setTextColor(App.getInstance().getResources()
						.getColor(R.color.colorTip));
				// The position tag lets the shared click listener read which row was tapped.
				holder.actionButton.setTag(position);
				holder.actionButton.setOnClickListener(clickListener);
				holder.actionButton.setContentDescription("下载" + recordInfo.name);
				break;
			case 1:
				holder.actionButton.setBackgroundColor(Color.parseColor("#00000000"));
				holder.actionButton.setPadding(0, 0, 0, 0);
				holder.actionButton.setText("下载中");
				holder.downloadedIcon.setVisibility(View.GONE);
				holder.actionButton.setTextColor(App.getInstance().getResources()
						.getColor(R.color.colorHighlightText));
				holder.actionButton.setOnClickListener(null);
				break;
			case 2:
				holder.actionButton.setBackgroundColor(Color.parseColor("#00000000"));
				holder.actionButton.setPadding(0, 0, 0, 0);
				holder.actionButton.setText("已下载");
				holder.downloadedIcon.setVisibility(View.VISIBLE);
				holder.actionButton.setTextColor(App.getInstance().getResources()
						.getColor(R.color.colorHighlightText));
				holder.actionButton.setOnClickListener(null);
				break;
			}
		}
	}

	@Override
	public void attachTo(ListView listView) {
		// Overrides the base method without calling setAdapter, so the caller must attach this
		// adapter to the ListView itself.
		this.listView = listView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ChapterHolder holder;
		if (view == null) {
			view = getInflater().inflate(R.layout.play_page_list_item, parent,
					false);
			holder = new ChapterHolder(this);
			holder.title = (TextView) view
					.findViewById(R.id.play_page_list_item_name);
			holder.playingIcon = (ImageView) view
					.findViewById(R.id.play_page_list_item_playing_icon);
			holder.downloadedIcon = (ImageView) view
					.findViewById(R.id.play_page_list_item_downloaded_icon);
			holder.actionButton = (Button) view
					.findViewById(R.id.play_page_list_item_button);
			// Set once when the row is created; bindChapter later casts this drawable to
			// AnimationDrawable.
			holder.playingIcon.setImageResource(R.anim.animlist_playing);
			view.setTag(holder);
		} else {
			holder = (ChapterHolder) view.getTag();
		}
		bindChapter(holder, position);
		return view;
	}

}
