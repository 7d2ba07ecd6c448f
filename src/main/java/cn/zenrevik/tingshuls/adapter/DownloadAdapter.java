/*
 * Adapter for the download list that renders each DownloadTask from the inherited items as a row.
 * Each row has a title, progress bar, size text, status icon and label, and a delete button.
 * getView binds these fields, builds the size text from totalLen, then calls updateStatus to
 * choose the icon and label from the task's TaskState. The delete button carries its row position
 * as a tag for the shared clickListener.
 */
package cn.zenrevik.tingshuls.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.download.TaskState;
import cn.zenrevik.tingshuls.model.DownloadTask;
import cn.zenrevik.tingshuls.util.CommonUtils;

public class DownloadAdapter extends BaseListAdapter {

	private final static String waitingText = "等待";
	private final static String downloadingText = "正在下载";
	private final static String failedText = "下载失败";
	private final static String pausedText = "暂停";
	private final static String emptyText = "";

	/**
	 * Maps a TaskState to an icon and a label. PREPARING and DOWNLODING share the in-progress
	 * look. A state with no case leaves the icon unchanged and sets a null label.
	 */
	private void updateStatus(TaskState status, DownloadViewHolder holder) {
		int resId = 0;
		String text = null;
		switch (status) {
		case WAITING:
			resId = R.drawable.ic_file_download_rhombic;
			text = waitingText;
			break;

		case PREPARING:
		case DOWNLODING:
			resId = R.drawable.ic_file_download_in_progress;
			text = downloadingText;
			break;

		case COMPELETED:
			resId = R.drawable.ic_file_download_green;
			// This runs after getView has set task.progress, so a completed row ends with an empty
			// bar.
			holder.progressBar.setProgress(0);
			text = emptyText; // 隐藏
			break;

		case FAILED:
			resId = R.drawable.ic_file_download_fail;
			text = failedText;
			break;

		case PAUSE:
			resId = R.drawable.ic_file_download_orange;
			text = pausedText;
			break;

		default:
			break;
		}

		if (resId != 0) {
			holder.statusIcon.setImageResource(resId);
		}
		holder.statusText.setText(text);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = contentView;
		if (contentView == null) {
			view = getInflater().inflate(R.layout.adapter_downloadfragment,
					null);
			DownloadViewHolder holder = new DownloadViewHolder();
			holder.sizeText = (TextView) view
					.findViewById(R.id.downloadFragment_textSize);
			holder.nameText = (TextView) view
					.findViewById(R.id.downloadFragment_textTitle);
			holder.statusIcon = (ImageView) view
					.findViewById(R.id.downloadFragment_imageStatus);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.downloadFragment_progressBar);
			holder.deleteButton = (ImageView) view
					.findViewById(R.id.download_delete_btn);
			holder.statusText = (TextView) view
					.findViewById(R.id.downloadFragment_textStatus);
			view.setTag(holder);
		}

		DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
		if (items == null || items.size() == 0)
			return view;

		DownloadTask task = (DownloadTask) items.get(position);
		// update UI
		holder.progressBar.setProgress(task.progress);
		holder.nameText.setText(task.title);
		// The position tag lets the single shared clickListener tell which row's delete button was
		// pressed.
		holder.deleteButton.setTag(Integer.valueOf(position));
		holder.deleteButton.setOnClickListener(clickListener);
		holder.deleteButton.setContentDescription("删除");
		// update sizeText
		if (task.totalLen == 0) {
			holder.sizeText.setText("约 "
					+ CommonUtils.formatDurationMillis(task.duration));
		} else if (task.totalLen > 0) {
			StringBuilder stringBuilder = new StringBuilder();
			if (task.status == TaskState.COMPELETED) {
				stringBuilder.append(CommonUtils
						.formatSizeMb(task.totalLen));
			} else {
				// For an unfinished task at progress 42, this appends the formatted size info
				// followed by (42%).
				stringBuilder.append(CommonUtils.formatSizeInfo(
						task.totalLen, task.progress)).append("(")
						.append(task.progress).append("%)");
			}
			holder.sizeText.setText(stringBuilder.toString());
		} else {
			holder.sizeText.setText("未知大小");
		}
		// update statusIcon & statusText
		updateStatus(task.status, holder);
		
		// Set last so the description reads the final size text.
		view.setContentDescription(task.title + holder.sizeText.getText());
		return view;
	}

	
	
}
