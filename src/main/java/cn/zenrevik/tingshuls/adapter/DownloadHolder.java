/*
 * View holder for one download-manager row: cover, title, count text and update indicator.
 */
package cn.zenrevik.tingshuls.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DownloadHolder {
	ImageView cover;
	TextView title;
	TextView count;
	TextView updateIndicator;
}
