/*
 * Batch download screen for the current book. A grid backed by the shared PageAdapter lists
 * chapter ranges; tapping one asks for confirmation through DialogManager, and
 * DownloadConfirmListener then downloads that range. The batch button opens a dialog, built once,
 * where the user types a 1-based inclusive start and end chapter; a watcher is attached to both
 * fields, and the confirm button calls confirmRange(1). Both paths end in downloadChapters, which
 * queues tasks, marks the tracks and reports against the target fragment's source and category.
 */
package cn.zenrevik.tingshuls.fragment;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.common.DialogManager;
import cn.zenrevik.tingshudxb.ui.common.FragmentUtils;
import cn.zenrevik.tingshudxb.ui.tool.ButtonInfo;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.AdapterManager;
import cn.zenrevik.tingshuls.adapter.PageAdapter;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.PageState;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.tracker.UserActionTracker;
import cn.zenrevik.tingshuls.util.DownloadQuota;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.DensityUtil;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.UmengHelper;
import cn.zenrevik.tingshuls.view.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookDownloadFragment extends TitleBarFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private final static String logTag = "BookDloadlistFrg";
	private Dialog dialog = null;
	private GridView gridView = null;
	private EditText startEdit = null, endEdit = null;
	/**
	 * Package-visible because DownloadConfirmListener reads owner.adapter; it is the instance
	 * AdapterManager shares, so its chapters are whatever was last loaded into it.
	 */
	PageAdapter adapter = AdapterManager.getPageAdapter();
	private TextWatcher watcher = new RangeTextWatcher(this);

	/**
	 * The dialog is built on first use only, so setupRange's default range reflects the chapters
	 * at the first batch click; later clicks reopen the same dialog with the fields as last left.
	 */
	private Dialog getDialog() {
		if (dialog == null) {
			dialog = new Dialog(MainActivity.Instance, R.style.BatchDownloadDialogStyle);
			setupDialog(dialog);
		}
		return dialog;
	}

	private TextView setDialogText(Dialog dialog, int id, String text) {
		TextView valueView = (TextView) dialog.findViewById(id);
		if (valueView != null)
			valueView.setText(text);
		return valueView;
	}

	/**
	 * Sizes the window to 300dp wide with wrapped height, wires confirm and cancel to onClick, and
	 * blocks outside-touch dismissal so only those buttons close it.
	 */
	private void setupDialog(Dialog dialog) {
		if (dialog != null) {
			this.dialog.setContentView(R.layout.dloadlist_dialog);
			WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
			p.width = DensityUtil.dpToPx(MainActivity.Instance, 300.0F);
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(p);

			this.dialog.findViewById(R.id.confirm).setOnClickListener(this);
			this.dialog.findViewById(R.id.cancel).setOnClickListener(this);
			this.dialog.setCanceledOnTouchOutside(false);
			if(adapter != null) {
				List<TrackInfo> chapters = adapter.getChapters();
				int count = (chapters == null) ? 0 : chapters.size();
				setDialogText(dialog, R.id.total_number,
						String.format("共%d集", count));
				setupRange(dialog);
			}
		}
	}

	/**
	 * The daily-limit notice shows only when DownloadQuota has the limit enabled and the count
	 * exceeds it, e.g. limit 50 with 60 selected; a negative count (start after end) displays as
	 * 0.
	 */
	private void updateSelectedCount(Dialog dialog, int count) {
		setDialogText(dialog, R.id.selected_count,
				String.format(Locale.getDefault(), "已选%d集", Math.max(count, 0)));
		TextView maxCountTip = (TextView) dialog
				.findViewById(R.id.download_max_notice);
		if (maxCountTip != null && DownloadQuota.getInstance().isDownloadLimitEnabled()
				&& count > DownloadQuota.getInstance().getDailyDownloadLimit()) {
			maxCountTip.setText(String.format(Locale.getDefault(),
					"每日最多下载%d集哦", DownloadQuota.getInstance().getDailyDownloadLimit()));
			maxCountTip.setVisibility(View.VISIBLE);
		} else {
			maxCountTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports only when the caller set a target fragment and a current book exists; source and
	 * category come from that target, not from this fragment.
	 */
	private void reportDownload() {
		BookInfo book = getCurrentBook();
		BaseFragment fragment = (BaseFragment) getTargetFragment();
		if (fragment != null && book != null) {
			UmengHelper.countEvent("DownloadSrc", fragment.source);
			UmengHelper.countEvent("CategorySrc", fragment.category);
			UserActionTracker.postBookAction("download",
					fragment.category, book.tableId, fragment.source);
		}
	}

	/**
	 * The flag is set after the toast, so later calls skip it for as long as
	 * AppState.PLAY_MOBILE_TIP stays true.
	 */
	private void checkMobileTip() {
		if (!AppState.PLAY_MOBILE_TIP && NetworkStateUtil.isMobile()) {
			// 非WIFI环境下弹出流量提示
			CommonUtils.showToast(AppConstants.TIP_NOTICE_NET);
			AppState.PLAY_MOBILE_TIP = true;
		}
	}

	private void setupRange(Dialog dialog) {
		if(adapter != null && adapter.getChapters() != null) {
			List<TrackInfo> chapters = adapter.getChapters();
			// The default range is the last run of chapters whose loadStatus is 0. Example, 10
			// chapters with 1-3 and 9-10 non-zero: scanning back, index 7 sets selEnd 8 and index
			// 2 sets selStart 4, giving 4-8. With no 0 status, selEnd stays the size and selStart
			// 1.
			int selEnd = chapters.size();
			int i = chapters.size() - 1;
			boolean selEndFound = false;
			int selStart = 1;
			// 从末尾找出最后一段状态为0的连续章节作为默认范围
			for (; i >= 0; --i) {
				if (!selEndFound) {
					if (chapters.get(i).loadStatus == 0) {
						selEnd = i + 1;
						selEndFound = true;
					}
				} else {
					if (chapters.get(i).loadStatus != 0) {
						selStart = i + 2;
						break;
					}
				}
			}
			// Only an empty list reaches this, leaving both bounds at 0.
			if (selStart > selEnd) {
				selStart = selEnd;
			}
			selEnd = Math.min(selStart + 99, selEnd);

			setDialogText(dialog, R.id.history_max_notice,
					String.format("已下载至%d集,请选择下载范围：", selStart - 1));

			startEdit = (EditText) dialog.findViewById(R.id.start);
			startEdit.setText(String.valueOf(selStart));
			startEdit.addTextChangedListener(watcher);
			endEdit = (EditText) dialog.findViewById(R.id.end);
			endEdit.setText(String.valueOf(selEnd));
			endEdit.addTextChangedListener(watcher);

			updateSelectedCount(dialog, selEnd - selStart + 1);
		}
	}

	/**
	 * operType 0 only refreshes the selected count; 1 downloads the range and dismisses the
	 * dialog. Does nothing until the dialog exists and both fields are non-empty; a non-numeric or
	 * out-of-int entry throws NumberFormatException, which the catch logs.
	 */
	void confirmRange(int operType) {
		if (dialog == null || startEdit == null || endEdit == null)
			return;
		Editable editStart = startEdit.getText();
		Editable editEnd = endEdit.getText();
		if (editStart == null || editStart.length() == 0 || editEnd == null
				|| editEnd.length() == 0)
			return;
		int selStart = 0, selEnd = 0;
		try {
			selStart = Integer.parseInt(editStart.toString());
			selEnd = Integer.parseInt(editEnd.toString());
			List<TrackInfo> chapters = adapter.getChapters();
			// Out-of-range input is written back into the fields, and setText also notifies the
			// attached watcher. A bad end becomes start plus 99 capped at the size, e.g. start 1
			// with 40 chapters gives 40.
			if (selStart <= 0 || selStart > chapters.size()) {
				selStart = 1;
				startEdit.setText(String.valueOf(selStart));
			}
			if (selEnd <= 0 || selEnd > chapters.size()) {
				selEnd = Math.min(selStart + 99, chapters.size());
				String endText = String.valueOf(selEnd);
				endEdit.setText(endText);
				endEdit.setSelection(endText.length());
			}

			switch (operType) {
			case 0: // onTextChanged
				updateSelectedCount(dialog, selEnd - selStart + 1);
				break;
			case 1: // 确定
				if (!NetworkStateUtil.isAvailable()) {
					CommonUtils.showToast(AppConstants.TIP_NO_NETWORD);
				} else {
					if (chapters != null) {
						if (selStart <= 0 || selStart > chapters.size()) {
							selStart = 1;
						}
						if (selEnd <= 0 || selEnd > chapters.size()) {
							selEnd = Math.min(selStart + 100, chapters.size());
						}
						List<TrackInfo> selected = new ArrayList<TrackInfo>();
						// Converts the 1-based inclusive range to list indexes, e.g. 4-8 copies
						// indexes 3 to 7, five tracks.
						for (int i = selStart - 1; i < selEnd; ++i) {
							selected.add(chapters.get(i));
						}
						if (selected != null && getCurrentBook() != null)
							downloadChapters(selected);
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
		} catch (Exception e) {
			LogUtil.logError("BookDloadListFrg", "初始化已选集数出差哦");
		}
	}

	/**
	 * pageNo and pageSize are 0-based inclusive chapter indexes shown plus one, so 0 and 49 ask
	 * about chapters 1-50 and equal values ask about a single chapter. An item with hasMore set is
	 * skipped because DownloadConfirmListener sets it once its range was confirmed.
	 */
	private void confirmItemDownload(int position) {
		PageState p = (PageState) adapter.getItem(position);
		if (p == null || p.hasMore)
			return;
		if (!NetworkStateUtil.isAvailable()) {
			CommonUtils.showToast(AppConstants.TIP_NO_NETWORD);
		} else {
			String msg = (p.pageNo == p.pageSize) ? "您确定要下载" + (p.pageNo + 1) + "集吗？" : 
				("您确定要下载" + (p.pageNo + 1) + "-" + (p.pageSize + 1) + "集吗？");
			DialogManager.getInstance().show("提示", msg,
					new ButtonInfo("确定", new DownloadConfirmListener(
							this, position)), new ButtonInfo("取消", null));
		}
	}

	/**
	 * Only a visible row is rebound: its child index is position minus the first visible position,
	 * and that child is handed to getView as the view to reuse.
	 */
	void refreshItemView(int position) {
		int first = gridView.getFirstVisiblePosition();
		int last = gridView.getLastVisiblePosition();
		if (!(position >= first && position <= last))
			return;
		try {
			View v = gridView.getChildAt(position - first);
			if (v != null)
				adapter.getView(position, v, gridView);
		} catch (Exception e) {
			LogUtil.logDebug(logTag, "更新进度失败");
		}
	}

	@Override
	protected void setupLeftButton() {
		leftButton.setImageResource(R.drawable.back);
		leftButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLeftButtonClick() {
		FragmentUtils.popFragment();
	}

	protected BookInfo getCurrentBook() {
		return AdapterManager.getInstance().getCurrentBook();
	}

	@Override
	protected View createContentView() {
		View result = getInflater().inflate(
				R.layout.xiami_like_download_content, null);
		gridView = (GridView) result.findViewById(R.id.content_grid);
		if (gridView != null) {
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		}
		Button downBatch = (Button) result.findViewById(R.id.btn_batch_down);
		if (downBatch != null) {
			downBatch.setOnClickListener(this);
		}
		return result;
	}

	/**
	 * Marks each track loadStatus 1 after queuing, which setupRange treats as not selectable by
	 * default, then refreshes the shared page adapter and reports.
	 */
	protected void downloadChapters(List<TrackInfo> selected) {
		checkMobileTip();
		DownloadDataManager.getInstance()
				.addTasks(getCurrentBook(), selected);
		for (TrackInfo t : selected) {
			t.loadStatus = 1;
		}
		 
		AdapterManager.getPageAdapter().notifyDataSetChanged();
		CommonUtils.showToast(AppConstants.TIP_START_DOWNLOAD);
		reportDownload();
	}

	@Override
	protected String getTitle() {
		return "批量下载";
	}

	@Override
	protected void setupRightButton() {
		rightButton.setImageResource(R.drawable.download_normal);
		rightButton.setContentDescription("下载");
		rightButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onRightButtonClick() {
		AppState.IS_CLICK_BOOKDETAIL_DOWNLOAD = true;
		FragmentUtils.replaceFragment(R.id.main_area, new DownloadListFragment());
	}

	/**
	 * Handles the grid's batch button and the dialog's confirm and cancel buttons, all registered
	 * with this fragment.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_batch_down: // 批量下载
			getDialog().show();
			break;
		case R.id.confirm:
			confirmRange(1);
			break;
		case R.id.cancel:
			if (dialog != null)
				dialog.cancel();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent.getId() == R.id.content_grid) {
			confirmItemDownload(position);
		}
	}
}
