/*
 * Title-bar screen for one book's chapter downloads. It inflates a layout and hands the view,
 * activity, book and checkbox flag to a DownloadChapterAdapter, which runs the screen and keeps a
 * back reference to this fragment. onDestroyView releases that adapter before the base teardown.
 */
package cn.zenrevik.tingshuls.fragment;

import android.view.View;

public class DownloadInfoFragment extends TitleBarFragment {
    private cn.zenrevik.tingshuls.model.BookInfo info = null;
    private cn.zenrevik.tingshuls.main.DownloadChapterAdapter viewHolder = null;
    private boolean showCheckbox;

    /**
     * Leaves info null, so the title is empty, and leaves showCheckbox at its default of false.
     */
    public DownloadInfoFragment() {
    }

    public DownloadInfoFragment(cn.zenrevik.tingshuls.model.BookInfo value) {
        info = value;
        showCheckbox = false;
    }

    public DownloadInfoFragment(cn.zenrevik.tingshuls.model.BookInfo value, boolean show) {
        info = value;
        showCheckbox = show;
    }

    @Override
    public final void onDestroyView() {
        if (viewHolder != null) {
            viewHolder.release();
        }
        super.onDestroyView();
    }

    @Override
    protected View createContentView() {
        View view = getInflater().inflate(2130903059, null);
        viewHolder = new cn.zenrevik.tingshuls.main.DownloadChapterAdapter(view, getActivity(), info, showCheckbox);
        viewHolder.source = this;
        return view;
    }

    @Override
    protected String getTitle() {
        return info != null ? info.title : cn.zenrevik.tingshuls.util.StringUtils.Empty;
    }
}
