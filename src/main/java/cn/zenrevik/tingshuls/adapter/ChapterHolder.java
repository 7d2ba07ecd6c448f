/*
 * View holder for one chapter row: title, playing animation icon, downloaded icon and action
 * button.
 */
package cn.zenrevik.tingshuls.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChapterHolder {
	TextView title;
	ImageView playingIcon;
	ImageView downloadedIcon;
	Button actionButton;
	final ChapterListAdapter owner;
	
	ChapterHolder(ChapterListAdapter owner){
		this.owner = owner;
	}
}
