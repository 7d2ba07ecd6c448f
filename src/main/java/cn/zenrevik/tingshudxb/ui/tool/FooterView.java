package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;

/**
 * 列表底部的加载条：加载中显示进度，其余时候显示一行可点击的提示（加载更多、重试）。
 */
public class FooterView extends LinearLayout {
	View.OnClickListener onClickListener;
	private ProgressBar progressBar;
	private TextView textView;

	public FooterView(Context context) {
		super(context);
		init(context);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.footer_view, this, true);
		progressBar = (ProgressBar) findViewById(R.id.footer_loading);
		textView = (TextView) findViewById(R.id.footview_text);
		super.setOnClickListener(new FooterClickListener(this));
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		textView.setText("正在加载…");
	}

	public void showMessage(CharSequence text) {
		progressBar.setVisibility(View.GONE);
		textView.setText(text);
	}
}
