/*
 * Shows a dialog over MainActivity.Instance as soon as it is constructed; its body asks the user
 * to download the full version, followed by the caller's message. The first button runs the
 * caller's listener, which does not dismiss the dialog by itself, the second button closes the
 * dialog through CancelClickListener, and the third button is hidden.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.App;
import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.MarketUtils;
import cn.zenrevik.tingshuls.view.MainActivity;

public class PromptDialog {
	private RelativeLayout layout;
	/**
	 * Package-private so that CancelClickListener can dismiss the dialog.
	 */
	Dialog dialog;

	public PromptDialog(String message,View.OnClickListener btnListener){
		layout = (RelativeLayout) LayoutInflater.from(App.getInstance()).inflate(2130903066, null);
		dialog = new AlertDialog.Builder(MainActivity.Instance).create();
		// show() comes first because AlertDialog installs its own content when shown, and setting
		// the window content afterwards keeps the inflated layout.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		setupContent(message);
		setupButtons(btnListener);
	}

	private void setupButtons(View.OnClickListener listener) {
		Button btn1 = (Button) layout.findViewById(R.id.dlg_btn);
		btn1.setOnClickListener(listener);
		Button btn2 = (Button) layout.findViewById(R.id.dlg_btn1);
		btn2.setOnClickListener(new CancelClickListener(this));
		btn2.setBackgroundResource(2130837550);
		btn2.setText("取消");
		btn2.setTextColor(App.getInstance().getResources().
				getColor(2131165225));
		
		Button btn3 = (Button) layout.findViewById(R.id.dlg_btn2);
		btn3.setVisibility(View.GONE);
	}

	private void setupContent(String message) {
		TextView title = (TextView) layout.findViewById(R.id.dlg_title_tv);
		title.setText("提示");
	    title.setGravity(Gravity.CENTER);
		title.getPaint().setFakeBoldText(true);
		TextView body = (TextView) layout.findViewById(R.id.dlg_message);
		body.setText("下载《"+ MarketUtils.getStringById(2131361792) 
				+ "》完整版，"+message);
	}

}
