/*
 * Shows the chapters of one book under a header with a batch button. The book is kept in the
 * arguments for recreation, becomes AdapterManager's current book in createListView, and loadData
 * fetches its full detail through BookDetailLoader for the shared ChapterListAdapter. Tapping a
 * chapter plays the list from there via PlayerController; the header and per-chapter buttons open
 * a market dialog instead. The download observer is attached in onCreate and the player observer
 * in createListView; onDestroyView detaches both.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.zenrevik.tingshudxb.ui.common.ViewUtils;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.adapter.AdapterManager;
import cn.zenrevik.tingshuls.adapter.ChapterListAdapter;
import cn.zenrevik.tingshuls.cache2.BookDetailLoader;
import cn.zenrevik.tingshuls.download.DownloadDataManager;
import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.listener.StateListener;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.ChapterList;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.tracker.UserActionTracker;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.AppConstants;
import cn.zenrevik.tingshuls.util.CommonUtils;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.util.NetworkStateUtil;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.util.UmengHelper;

import java.util.List;

public class BookPlaylistFragment extends BaseListFragment implements
		 View.OnClickListener, AdapterView.OnItemClickListener {

	private final static String logTag = "BookPlaylistTabFrg";
	BookInfo book;
	ListView listView = null;
	ChapterListAdapter adapter = AdapterManager.getChapterAdapter();
	AdapterManager adapterManager = AdapterManager.getInstance();
	ChapterList playlist;
	private StateListener downloadObserver = new DownloadStateObserver(
			this);
	private MediaListener playerObserver = new PlayerStateObserver(this);

	/**
	 * The no-argument constructor leaves book null until onCreate reads it back from the
	 * arguments; without arguments loadChapters does nothing.
	 */
	public BookPlaylistFragment(BookInfo book) {
		this.book = book;
		Bundle args = new Bundle();
		args.putSerializable("book", book);
		setArguments(args);
	}

	public BookPlaylistFragment() {
	}

	/**
	 * Switches to the loading state first; ListLoadCallback receives the play flag and the other
	 * flags go straight to loadBookFull. Nothing happens without a book.
	 */
	private final void loadChapters(boolean play,boolean notifyAll) {
		if (book != null) {
			setLoadState(STATE_LOADING);
			BookDetailLoader.getInstance().loadBookFull(
					book, new ListLoadCallback(this, play),notifyAll,
				      true);
		}
	}

	private View createHeader() {
		View header = getInflater().inflate(R.layout.book_playlist_header,
				null);
		// The batch button is looked up by a numeric resource id, and onClick compares against the
		// same number, so both must change together.
		Button downBatch = (Button) header.findViewById(2131099760);
		if (downBatch != null) {
			downBatch.setOnClickListener(this);
		}
		return header;
	}

	/**
	 * Uses this fragment's own source and category, which start as empty strings, while
	 * reportDownload uses the target fragment's.
	 */
	private void reportPlayStat() {
		BookInfo book = getBook();
		UmengHelper.reportPlay(source, category,
				book.tableId);
	}

	private void reportDownload() {
		BookInfo book = getBook();
		BaseFragment fragment = (BaseFragment) getTargetFragment();
		if (fragment != null && book != null) {
			UmengHelper.countEvent("DownloadSrc", fragment.source);
			UmengHelper.countEvent("CategorySrc", fragment.category);
			UserActionTracker.postBookAction("download",
					fragment.category, book.tableId,fragment.source);
		}
	}

	private void checkMobileTip() {
		if (!AppState.PLAY_MOBILE_TIP && NetworkStateUtil.isMobile()) {
			// 非WIFI环境下弹出流量提示
			CommonUtils.showToast(AppConstants.TIP_NOTICE_NET);
			AppState.PLAY_MOBILE_TIP = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getInstance().detach(
				EventType.OBSERVER_DOWNLOAD, downloadObserver);
		EventBus.getInstance().detach(
				EventType.OBSERVER_PLAYER, playerObserver);
	}

	@Override
	protected View createListView() {
		View result = getInflater().inflate(R.layout.booklist, null);
		listView = (ListView) result.findViewById(R.id.look_all_list);
		View header = createHeader();
		// Added before setAdapter with isSelectable false, so the header is not clickable as a
		// list item.
		listView.addHeaderView(header, null, false);
		// Set before the adapter is attached so getBook, used by playback, reporting and
		// downloads, returns this book.
		adapterManager.setCurrentBook(book);

		if (listView != null) {
			listView.setAdapter(adapter);
			adapter.setClickListener(this);
			listView.setOnItemClickListener(this);
		}
		EventBus.getInstance().attach(
				EventType.OBSERVER_PLAYER, playerObserver);
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 被框架重建时只剩参数
		if (book == null && getArguments() != null)
			book = (BookInfo) getArguments().getSerializable("book");
		EventBus.getInstance().attach(
				EventType.OBSERVER_DOWNLOAD, downloadObserver);
	}

	/**
	 * A null track means batch: every track in list gets loadStatus 1 and the whole list is
	 * redrawn; otherwise only that track's row is refreshed. Status is set before queuing.
	 */
	protected void downloadTracks(List<TrackInfo> list, TrackInfo track,
			int position) {
		checkMobileTip();
		if (track == null) {
			for (TrackInfo t : list) {
				t.loadStatus = 1;
			}
			adapter.notifyDataSetChanged();
			DownloadDataManager.getInstance()
					.addTasks(getBook(), list);
		} else {
			track.loadStatus = 1;
			ViewUtils.refreshItem(listView, adapter, position);
			DownloadDataManager.getInstance().addTask(getBook(),
					track);
		}
		CommonUtils.showToast(AppConstants.TIP_START_DOWNLOAD);

		reportDownload();
	}

	@Override
	protected void loadData() {
		// Loads when no playlist is held yet or the held one has chapters; only a non-null empty
		// playlist skips the load.
		if (playlist == null || playlist.size() != 0) {
			loadChapters(false,false);
		}
	}

	/**
	 * Reads the shared current book rather than the book field, so before createListView runs it
	 * can be another screen's book.
	 */
	protected BookInfo getBook() {
		return AdapterManager.getInstance().getCurrentBook();
	}

	@Override
	protected String getTitle() {
		return book != null ? book.title : StringUtils.Empty;
	}


	@Override
	public void onClick(View v) {

		// Neither button downloads here; each opens the market dialog with its own action name.
		if (v.getId() == R.id.play_page_list_item_button) {
			//弹框
			MarketUtils.showDialogWithAction(MarketUtils.getStringById(R.string.common_market_desc), "DownloadSingle");
		} else if (v.getId() == 2131099760) {
			//弹框
			MarketUtils.showDialogWithAction(MarketUtils.getStringById(R.string.common_market_desc), "DownloadBatch");
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Ignored when the throttle refuses the tag; otherwise the row is redrawn, the adapter's
		// whole list goes to the player starting at position, and the play is reported.
		if (parent.getId() == R.id.look_all_list) {
			if (Throttle.tryAcquire(logTag)) {
				checkMobileTip();
				// look_all_list is a KwListView: it takes the header row out of the position, so
				// position is the chapter's index in the adapter.
				ViewUtils.refreshItem(listView, adapter, position);
				PlayerController.getInstance().playListAt(
						getBook(), adapter.getItems(), position);
				reportPlayStat();
			}
		}
	}
}
