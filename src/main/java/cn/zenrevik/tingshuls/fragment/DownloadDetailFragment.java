/*
 * Shows the download tasks of one book, keyed by info.tableId, and lets the user pause, resume,
 * play or delete them. The constructor registers a DetailTaskObserver on the download event bus.
 * onCreateView wires the header buttons, and initList builds the adapter. refresh then loads the
 * book's tasks from DownloadDataManager into tasks, a list that backs both the adapter and the
 * click handlers. Observer events reach onTaskUpdated and onTaskStateChanged, which find the
 * cached task by rid, patch it and redraw only that row, or they reach onListChanged, which
 * reloads everything.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.tingshudxb.ui.tool.KwMaskButton;
import cn.zenrevik.tingshuls.util.StringUtils;
import cn.zenrevik.tingshuls.util.Throttle;
import cn.zenrevik.tingshuls.view.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadDetailFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DownloadDetailFragment";
    /**
     * Field initialization runs before the constructor body, so this instance already exists when
     * the constructor registers it.
     */
    private cn.zenrevik.tingshuls.listener.StateListener observer = new DetailTaskObserver(this);
    private KwMaskButton toggleAllButton = null;
    /**
     * This is the book whose tasks are shown. While it is null, refresh and the event handlers do
     * nothing and the title is empty.
     */
    cn.zenrevik.tingshuls.model.BookInfo info = null;
    private ListView listView = null;
    cn.zenrevik.tingshuls.adapter.DownloadAdapter adapter = null;
    private View rootView = null;
    /**
     * Each successful refresh replaces this list, while a null result from getTaskList keeps the
     * previous one. Row positions from clicks are used directly as indexes into it.
     */
    private List tasks = new ArrayList();

    public DownloadDetailFragment() {
        this(null);
    }

    public DownloadDetailFragment(cn.zenrevik.tingshuls.model.BookInfo value) {
        info = value;
        // Registers in the constructor and unregisters in onDestroyView(). An instance that never reaches onDestroyView()
        // stays on the event bus.
        cn.zenrevik.tingshuls.message.EventBus.getInstance().register(cn.zenrevik.tingshuls.message.EventType.OBSERVER_DOWNLOAD, observer);
    }

    /**
     * The adapter must exist before refresh runs, because refresh returns early without it. The
     * list view is found and attached only afterwards, and refresh does not need it.
     */
    private void initList(int bookId) {
        adapter = new cn.zenrevik.tingshuls.adapter.DownloadAdapter();
        adapter.setClickListener(this);
        refresh();

        listView = (ListView) rootView.findViewById(2131099735);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Searches the current tasks with RidMatcher, and callers treat -1 as meaning no cached task
     * has this rid.
     */
    private int findTaskIndex(int rid) {
        return cn.zenrevik.tingshuls.util.ListUtils.indexOf(tasks, new RidMatcher(this, rid));
    }

    @Override
    public void onDestroyView() {
        cn.zenrevik.tingshuls.message.EventBus.getInstance().unregister(cn.zenrevik.tingshuls.message.EventType.OBSERVER_DOWNLOAD, observer);
        super.onDestroyView();
    }

    @Override
    protected View onCreateView() {
        rootView = getInflater().inflate(2130903071, null);
        showState(STATE_CONTENT);
        if (info != null) {
            toggleAllButton = (KwMaskButton) rootView.findViewById(2131099733);
            if (toggleAllButton != null) {
                toggleAllButton.setOnClickListener(this);
            }
            rootView.findViewById(2131099734).setOnClickListener(this);
            initList(info.tableId);

        }
        return rootView;
    }

    /**
     * Events for other books are dropped. The value is stored as the progress, the lengths are
     * copied from the task, and only the matching row is redrawn.
     */
    public void onTaskUpdated(cn.zenrevik.tingshuls.model.DownloadTask task, int value) {
        if (task == null || info == null || info.tableId != task.bookId || tasks == null) {
            return;
        }
        int position = findTaskIndex(task.rid);
        if (position != -1) {
            cn.zenrevik.tingshuls.model.DownloadTask oldTask = (cn.zenrevik.tingshuls.model.DownloadTask) tasks.get(position);
            oldTask.totalLen = task.totalLen;
            oldTask.downloadLen = task.downloadLen;
            oldTask.progress = value;
            cn.zenrevik.tingshudxb.ui.common.ViewUtils.refreshItem(listView, adapter, position);
        }
    }

    /**
     * task is not null-checked here, because DetailTaskObserver filters null tasks out first. A
     * COMPELETED state forces progress to 100 and takes the final total length, so a finished row
     * reads full even if the last progress event reported less, for example 97.
     */
    public void onTaskStateChanged(cn.zenrevik.tingshuls.model.DownloadTask task, cn.zenrevik.tingshuls.download.TaskState state) {
        if (info == null || info.tableId != task.bookId || tasks == null) {
            return;
        }

        int position = findTaskIndex(task.rid);
        if (position != -1) {
            cn.zenrevik.tingshuls.model.DownloadTask oldTask = (cn.zenrevik.tingshuls.model.DownloadTask) tasks.get(position);
            oldTask.status = state;
            if (state == cn.zenrevik.tingshuls.download.TaskState.COMPELETED) {
                oldTask.totalLen = task.totalLen;
                oldTask.progress = 100;
            }

            cn.zenrevik.tingshudxb.ui.common.ViewUtils.refreshItem(listView, adapter, position);
            if (toggleAllButton != null) {
                // hasActiveTask is true when any task is active, so the label reads "pause all"
                // while something is still downloading.
                toggleAllButton.setText(hasActiveTask().booleanValue() ? "全部暂停" : "全部开始");
            }
        }
    }

    @Override
    protected View createEmptyView() {
        TextView emptyTextView = (TextView) getInflater().inflate(2130903086, null);
        new TextView(MainActivity.Instance);
        emptyTextView.setText("还没有下载的作品");
        return emptyTextView;
    }

    /**
     * Does nothing until both info and adapter exist, so calls made before onCreateView are
     * ignored. The toggle label is recomputed whether the load succeeds or fails.
     */
    @Override
    public final void refresh() {
        if (info != null && adapter != null) {
            List taskList = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().getTaskList(info.tableId, info.rank);
            if (taskList != null) {
                tasks = taskList;
                adapter.setItems(tasks);
                showState(STATE_CONTENT);
            } else {
                showState(STATE_FAILED);
            }
            if (toggleAllButton != null) {
                toggleAllButton.setText(hasActiveTask().booleanValue() ? "全部暂停" : "全部开始");
            }
        }
    }

    /**
     * The confirm button's DeleteAllListener deletes the whole book and refreshes. The cancel
     * button carries no listener.
     */
    public void confirmDeleteAll() {
        cn.zenrevik.tingshudxb.ui.common.DialogManager.getInstance().show("提示",
                "确定要全部删除？",
                new cn.zenrevik.tingshudxb.ui.tool.ButtonInfo("确定", new DeleteAllListener(this)),
                new cn.zenrevik.tingshudxb.ui.tool.ButtonInfo("取消", null)

        );
    }

    public void toggleAll() {
        // With any task active, pauseBook is called for the book. Otherwise startBook is
        // called, but only if some task is not yet complete.
        if (hasActiveTask()) {
            cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().pauseBook(info.tableId);
        } else if (tasks != null && tasks.size() != 0) {
            // The loop stops at the first unfinished task and starts the book once; for example,
            // tasks in states COMPELETED, PAUSE and FAILED produce a single startBook call. The
            // toast is reached only when every task is COMPELETED, and an empty list does nothing.
            for (Object o : tasks) {
                cn.zenrevik.tingshuls.model.DownloadTask task = (cn.zenrevik.tingshuls.model.DownloadTask) o;
                if (task.status != cn.zenrevik.tingshuls.download.TaskState.COMPELETED) {
                    cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().startBook(info.tableId);
                    return;
                }
            }
            cn.zenrevik.tingshuls.util.CommonUtils.showToast("已全部下载完");
        }
    }

    /**
     * Returns true at the first task whose isActive() is true, and false for a null or empty list.
     * Callers unbox the Boolean directly.
     */
    public Boolean hasActiveTask() {
        if (tasks != null) {
            if (tasks.size() == 0) {
                return false;
            }
            Iterator iterator = tasks.iterator();
            while (iterator.hasNext()) {
                if (((cn.zenrevik.tingshuls.model.DownloadTask) iterator.next()).isActive()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected String getTitle() {
        return info != null ? info.title : StringUtils.Empty;
    }

    /**
     * A tableId of -1 reloads regardless of book, while any other id reloads only when it matches
     * this fragment's book.
     */
    public void onListChanged(int tableId) {
        if (info == null) {
            return;
        }
        if (info.tableId == tableId || tableId == -1) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id between the two header buttons and a per-row delete button. The
        // row's index is stored as that button's tag.
        switch (v.getId()) {
            case 2131099733:
                toggleAll();
                break;
            case 2131099734:
                confirmDeleteAll();
                break;
            case 2131099737:
                int id = v.getId();
                if (id == 2131099737) {
                    String key = "DownloadController_delete_Btn";
                    // Acts only when Throttle.tryAcquire returns true for this key. A missing tag
                    // or a position outside tasks throws, and the empty catch turns that tap into
                    // a no-op.
                    if (Throttle.tryAcquire(key, 1000)) {
                        try {
                            int pos = ((Integer) v.getTag()).intValue();
                            cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().removeTask(((cn.zenrevik.tingshuls.model.DownloadTask) tasks.get(pos)).rid);
                            refresh();
                        } catch (Exception e) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Guards against a position past the current tasks, for example position 5 when a refresh
        // has left five tasks.
        if (tasks.size() <= pos) {
            return;
        }
        cn.zenrevik.tingshuls.model.DownloadTask task = (cn.zenrevik.tingshuls.model.DownloadTask) tasks.get(pos);
        cn.zenrevik.tingshuls.download.TaskState status = task.status;
        String key = "DownloadController_OnItemClick";
        if (Throttle.tryAcquire(key, 1000)) {
            cn.zenrevik.tingshuls.download.DownloadDataManager manager = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance();
            switch (status) {
                case COMPELETED: {
                    // Playback starts unless the player is playing and this rid is already the
                    // current item.
                    if (!cn.zenrevik.tingshuls.q.PlayerController.getInstance().isPlaying() || !cn.zenrevik.tingshuls.q.PlayerController.getInstance().isCurrentItem(task.rid)) {
                        final cn.zenrevik.tingshuls.model.DownloadTask baseTask = cn.zenrevik.tingshuls.download.DownloadDataManager.getInstance().getDownloadTask(task.rid);
                        baseTask.imgUrl = info.imageUrl;
                        baseTask.summary = info.summary;
                        cn.zenrevik.tingshuls.q.PlayerController.getInstance().playBookFrom(info, baseTask.rid, null);
                        cn.zenrevik.tingshuls.tracker.UserActionTracker.postBookAction("play", "", task.bookId, "Download");
                    }
                    break;
                }
                // The cached status is changed at once, so the row redraws without waiting for an
                // observer event.
                case PAUSE:
                case FAILED: {
                    manager.resumeTask(task.rid);
                    task.status = cn.zenrevik.tingshuls.download.TaskState.WAITING;
                    cn.zenrevik.tingshudxb.ui.common.ViewUtils.refreshItem(listView, adapter, pos);
                }
                break;
                case WAITING:
                case DOWNLODING: {
                    manager.pauseTask(task.rid);
                    task.status = cn.zenrevik.tingshuls.download.TaskState.PAUSE;
                    cn.zenrevik.tingshudxb.ui.common.ViewUtils.refreshItem(listView, adapter, pos);
                }
                break;

            }
        }
    }
}
