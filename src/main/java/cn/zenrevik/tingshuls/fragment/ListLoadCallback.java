/*
 * onResult casts the result to ChapterList and passes it to handleList. On a non-empty list,
 * handleList stores it as fragment.playlist, shows the content state, and pushes the list and the
 * book to adapterManager. It also copies the list's description and page index into the book.
 */
package cn.zenrevik.tingshuls.fragment;

/**
 * Loads a book's chapter list into the playlist fragment; when play is set, the loaded list
 * is also handed to the player.
 */
class ListLoadCallback implements cn.zenrevik.tingshuls.callback.ResultListener {

    final BookPlaylistFragment fragment;
    private final boolean play;

    ListLoadCallback(BookPlaylistFragment fragment, boolean play) {
        super();
        this.fragment = fragment;
        this.play = play;
    }

    @Override
    public void onResult(Object result) {
        handleList((cn.zenrevik.tingshuls.model.ChapterList) result);
    }

    @Override
    public void onError(String error) {
        cn.zenrevik.tingshuls.util.LogUtil.logError("jdoe", "Error:" + error);

        //列表没有则加载错误， 列表有了则刷新失败
        if (fragment.playlist == null || fragment.playlist.size() == 0) {
            cn.zenrevik.tingshuls.util.CommonUtils.showToast("获取列表失败");
            fragment.adapterManager.setCurrentChannel(null);

            fragment.showState(BaseListFragment.STATE_FAILED);
        } else {
            if (fragment.playlist.size() < fragment.book.count) {
                cn.zenrevik.tingshuls.util.CommonUtils.showToast("更新列表失败");
            }
        }
    }

    public void handleList(cn.zenrevik.tingshuls.model.ChapterList lst) {
        // A null list shows failed and an empty list shows empty. In both cases the previous
        // playlist stays untouched.
        if (lst == null || lst.size() == 0) {
            if (lst == null) {
                fragment.showState(BaseListFragment.STATE_FAILED);
            } else if (lst.size() == 0) {
                fragment.showState(BaseListFragment.STATE_EMPTY);
            }
            return;
        }
        fragment.playlist = lst;
        // Playback of the new list starts before the content state and the adapter are updated.
        if (play) {
            cn.zenrevik.tingshuls.q.PlayerController.getInstance().playBookList(fragment.book, fragment.playlist);
        }
        fragment.showState(BaseListFragment.STATE_CONTENT);

        fragment.adapterManager.setCurrentChannel(fragment.playlist);

        fragment.book.summary = fragment.playlist.getDescription();
        fragment.book.rank = fragment.playlist.getPageIndex();
        fragment.adapterManager.setCurrentBook(fragment.book);

    }

}
