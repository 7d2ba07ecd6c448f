/*
 * Lists the books that have downloads and highlights the one currently downloading.
 * ListTaskObserver is registered in onCreate and unregistered in onDestroyView, and it keeps
 * downloadingBookId and the rows up to date. Tapping a row opens DownloadDetailFragment for that
 * book. A long press stores selectedPosition and opens a confirm dialog whose DeleteTaskListener
 * reads that position to delete the book.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.tingshuls.view.MainActivity;

import java.util.List;

public class DownloadListFragment extends BaseListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    ListView listView;
    cn.zenrevik.tingshuls.adapter.DownloadListAdapter adapter;
    /**
     * Stays -1 until the first long press. DeleteTaskListener reads it to pick the book to delete.
     */
    int selectedPosition = -1;
    /**
     * -1 until the manager reports a book. ListTaskObserver also writes this value when a
     * different book starts preparing.
     */
    int downloadingBookId = -1;
    private cn.zenrevik.tingshuls.listener.StateListener observer = new ListTaskObserver(this);

    public DownloadListFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cn.zenrevik.tingshuls.message.EventBus.getInstance().unregister(cn.zenrevik.tingshuls.message.EventType.OBSERVER_DOWNLOAD, observer);
    }

    @Override
    protected View onCreateView() {
        View view = getInflater().inflate(2130903068, null);
        listView = (ListView) view.findViewById(2131099726);
        adapter = new cn.zenrevik.tingshuls.adapter.DownloadListAdapter();
        // downloadingBookId is read in onCreate, so onCreate must run before this view is built or
        // the highlight stays at -1.
        adapter.setSelectedId(downloadingBookId);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cn.zenrevik.tingshuls.message.EventBus.getInstance().register(cn.zenrevik.tingshuls.message.EventType.OBSERVER_DOWNLOAD, observer);
        // Registration happens here rather than in the constructor, so events before onCreate are
        // missed.
        downloadingBookId = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().getDownloadingBookId();
    }

    @Override
    protected View createEmptyView() {
        TextView emptyTextView = (TextView) getInflater().inflate(2130903086, null);
        new TextView(MainActivity.Instance);
        emptyTextView.setText("您还没有下载作品");
        emptyTextView.setFocusable(true);
        return emptyTextView;
    }

    /**
     * A null or empty result shows the failed state and leaves the adapter holding its previous
     * items.
     */
    @Override
    protected void refresh() {
        List data = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().listBooks();
        if (data != null && data.size() != 0) {
            adapter.setItems(data);
            showState(STATE_CONTENT);// 显示成功
        } else {
            showState(STATE_FAILED);
        }
    }

    @Override
    protected String getTitle() {
        return "下载管理";
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        cn.zenrevik.tingshuls.model.BookInfoRecord info = (cn.zenrevik.tingshuls.model.BookInfoRecord)adapter.getItem(pos);
        DownloadDetailFragment frag = new DownloadDetailFragment(info);
        // The new detail fragment registers its own observer in its constructor, separate from
        // this fragment's observer.
        cn.zenrevik.tingshudxb.ui.common.FragmentUtils.replaceFragment(2131099791, frag);
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // Returning true consumes the long press, so no item click is also delivered for it.
        selectedPosition = pos;
        cn.zenrevik.tingshudxb.ui.common.DialogManager.getInstance().show("提示",
                "真的要删除'" + ((cn.zenrevik.tingshuls.model.BookInfoRecord) adapter.getItem(selectedPosition)).title + "'" +
                "的全部下载任务吗？",
                new cn.zenrevik.tingshudxb.ui.tool.ButtonInfo("确定", new DeleteTaskListener(this)),
                new cn.zenrevik.tingshudxb.ui.tool.ButtonInfo("取消", null)
        );
        return true;
    }
}
