/*
 * Adapter for a book's downloaded chapters. It binds the chapter list view, loads chapters from
 * local storage, marks the chapter now playing, and lets the user delete a chapter or play from a
 * tapped row. Data flows from loadData to ChapterListCallback, which sets chapters and calls
 * updateItems; the LIST_NEW message then makes ChapterHandler redraw. PlayerStateObserver is
 * registered in initialize and removed in release, and it redraws rows when this album starts
 * playing or preparing. release must be called when the view goes away, so the observer does not
 * outlive it.
 */
package cn.zenrevik.tingshuls.main;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.cache2.LocalDataManager;
import cn.zenrevik.tingshuls.listener.MediaListener;
import cn.zenrevik.tingshuls.message.EventBus;
import cn.zenrevik.tingshuls.message.EventType;
import cn.zenrevik.tingshuls.model.BookInfo;
import cn.zenrevik.tingshuls.model.TrackInfo;
import cn.zenrevik.tingshuls.q.PlayerController;
import cn.zenrevik.tingshuls.tracker.UserActionTracker;
import cn.zenrevik.tingshuls.util.AppState;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.util.UmengHelper;

import java.util.List;

public class DownloadChapterAdapter extends ChapterBaseAdapter {

    /**
     * Rows kept above the playing chapter when scrolling to it; a current index of 10 selects row
     * 7.
     */
    private static final int SCROLL_OFFSET = 0x3;

    List chapters;
    private MediaListener playerObserver = new PlayerStateObserver(this);

    BookInfo album;
    /**
     * Created during field initialization, before the constructor body runs, so it already exists
     * when the load callback posts to it.
     */
    Handler handler = new ChapterHandler(this);


    // 需要高亮一次的位置
    private int highlightPosition = -1;

    public DownloadChapterAdapter(View root, FragmentActivity activity, BookInfo album,
            boolean b) {
        super();
        // Attaches without loading, so album is set before initialize and loadData run; loadData
        // passes album to the loader.
        this.attachWithoutLoad(root, activity);
        this.album = album;
        initialize();
        loadData();
        // Scrolls only when this album is the one playing and its index exceeds SCROLL_OFFSET; an
        // index of 2 leaves the list at the top.
        if (this.album != null
                && PlayerController.getInstance().getCurrentBookId() == this.album.tableId
                && PlayerController.getInstance().getCurrentItemIndex() > SCROLL_OFFSET) {
            listView.setSelection(PlayerController.getInstance().getCurrentItemIndex() - SCROLL_OFFSET);
        }
    }

    /**
     * 具体播放时数据上报
     */
    private void reportPlayStat() {
        // 友盟播放来源统计
        UmengHelper.countEvent("PlaySrc", source.source);
        // A second category event is counted only for that one source label and only when the
        // category is non-empty.
        if (source.source.equals("分类") && !StringUtils.isEmpty(source.category)) {
            UmengHelper.countEvent("CategorySrc", source.category);
        }

        UserActionTracker.postBookAction("play", source.category, album.tableId,
                source.source );
    }

    @Override
    public final void initialize() {
        EventBus.getInstance().register(EventType.OBSERVER_PLAYER, playerObserver);
        // Registers the observer before binding, so track changes are heard from the start;
        // release undoes this.
        bindListView(R.id.chapter_listview);
    }

    public final TrackInfo getChapter(int position) {
        return (TrackInfo) chapters.get(position);
    }

    @Override
    public final void loadData() {
        // Results arrive only through ChapterListCallback, which stores them in chapters.
        LocalDataManager.getInstance().loadBook(album, new ChapterListCallback(this));
    }

    public final void release() {
        // Also clears the shared VIEW_LIST_SHOWED flag.
        AppState.VIEW_LIST_SHOWED = false;
        EventBus.getInstance().unregister(EventType.OBSERVER_PLAYER, playerObserver);
    }

    @Override
    public final int getCount() {
        // Reads the list size directly instead of the base itemCount, so a row deleted in onClick
        // disappears on the next redraw.
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row and caches a holder only for new rows; recycled views reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chapter_item, null);
            ChapterViewHolder holder = new ChapterViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.chapter_title);
            holder.action = (Button) convertView.findViewById(R.id.chapter_action);
            holder.playingIcon = (ImageView) convertView.findViewById(R.id.now_playing);
            convertView.setTag(holder);
        }

        ChapterViewHolder holder = (ChapterViewHolder) convertView.getTag();
        // With no chapters, the row is returned without being bound.
        if (chapters == null || chapters.size() == 0) {
            return convertView;
        }

        TrackInfo item = getChapter(position);
        // Strips the extension only for these three audio suffixes: intro.mp3 shows as intro,
        // while intro.flac stays whole.
        if (item.name.endsWith(".aac") || item.name.endsWith(".mp3") || item.name.endsWith(".wma")) {
            int dotIndex = item.name.lastIndexOf('.');
            holder.title.setText(item.name.substring(0, dotIndex));
        } else {
            holder.title.setText(item.name);
        }

        // The colour is reset first because recycled rows may still carry an earlier colour. The
        // later checks apply in order, so highlight overrides error, and error overrides playing.
        holder.title.setTextColor(Color.parseColor("#333333"));
        if (item.rid == PlayerController.getInstance().getCurrentItemId()) {
            holder.title.setTextColor(Color.parseColor("#00387f"));
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playingIcon.setVisibility(View.GONE);
        }

        if (item.hasError) {
            holder.title.setTextColor(Color.parseColor("#ff9900"));
        }

        if (highlightPosition == position) {
            holder.title.setTextColor(Color.parseColor("#00387f"));
            // The highlight shows only once, because the position is cleared after its first bind.
            highlightPosition = -1;
        }

        // The row position travels on the button tag, so onClick knows which chapter to delete.
        holder.action.setTag(position);
        holder.action.setOnClickListener(this);
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.chapter_action:
            int position = (Integer) v.getTag();
            // The bounds check guards against a tag that went stale after earlier deletions.
            if (position < chapters.size() && position > -1) {
                TrackInfo item = (TrackInfo) chapters.get(position);
                // The chapter is removed in memory first, so the list redraws before the player is
                // told and before the stored chapter is deleted.
                chapters.remove(position);
                adapter.notifyDataSetChanged();
                album.count--;
                if (PlayerController.getInstance().isCurrentItem(item.rid)) {
                    PlayerController.getInstance().stopPlayback();
                }
                PlayerController.getInstance().onItemRemoved(album.tableId, item.rid);
                // Posts LIST_NULL when the last chapter was just removed, and LIST_NEW otherwise.
                updateItems(chapters, handler);
                LocalDataManager.getInstance().removeChapter(album.tableId, item.rid);
            }
            break;
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Playback proceeds only when Throttle.tryAcquire grants this key. The redraw then marks
        // the new current track, and the play is reported.
        if (Throttle.tryAcquire("ChapterController-onItemClick")) {
            PlayerController.getInstance().playListAt(album, chapters, position);
            adapter.notifyDataSetChanged();
            reportPlayStat();
        }
    }

}
