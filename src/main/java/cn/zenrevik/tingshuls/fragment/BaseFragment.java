/*
 * Base for the app's fragments: holds the source and category strings that other fragments read
 * when reporting downloads and plays, lazily builds one LayoutInflater from MainActivity.Instance,
 * and passes every setUserVisibleHint call on to the overridable onVisibilityChanged hook.
 */
package cn.zenrevik.tingshuls.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import cn.zenrevik.tingshuls.view.MainActivity;

public class BaseFragment extends Fragment {

	protected Bundle extras = new Bundle();
	public String source = "";
    // 分类来源，随下载、播放统计一起上报
    public String category = "";
	private LayoutInflater inflater = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void onVisibilityChanged(boolean isVisibleToUser) {
	}

	protected LayoutInflater getInflater() {
		if (inflater == null)
			inflater = LayoutInflater.from(MainActivity.Instance);
		return inflater;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		onVisibilityChanged(isVisibleToUser);
	}
}
