/*
 * Caches the views of one download row: name, size, status icon and label, progress bar and delete
 * button.
 */
package cn.zenrevik.tingshuls.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadViewHolder {

		TextView nameText;
		TextView sizeText;
		ImageView statusIcon;
		TextView statusText;
		ProgressBar progressBar;
		ImageView deleteButton;


}
