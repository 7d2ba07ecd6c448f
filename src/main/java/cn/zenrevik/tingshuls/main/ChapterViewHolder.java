/*
 * Caches one chapter row's title, action button and playing icon as that row view's tag.
 */
package cn.zenrevik.tingshuls.main;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ChapterViewHolder {

	TextView title;

	Button action;

	ImageView playingIcon;

}
