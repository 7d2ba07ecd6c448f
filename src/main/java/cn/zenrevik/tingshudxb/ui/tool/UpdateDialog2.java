package cn.zenrevik.tingshudxb.ui.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.tingshuls.R;

import java.io.File;

/**
 * The dialog offering a newer version found by the update check. Like UpdateDialog it shows itself
 * as soon as it is built. "Update" installs the already downloaded package, or else opens the
 * download address; in force mode the dialog has no "later" button and cannot be cancelled.
 */
public class UpdateDialog2 implements View.OnClickListener {
	private final Context context;
	private final com.umeng.update.UpdateResponse updateInfo;
	private final boolean downloaded;
	private final File apkFile;
	private final RelativeLayout layout;
	final Dialog dialog;
	private boolean forceUpdate = false;

	public UpdateDialog2(Context context, com.umeng.update.UpdateResponse updateInfo, boolean downloaded, File apkFile) {
		this.context = context;
		this.updateInfo = updateInfo;
		this.downloaded = downloaded;
		this.apkFile = apkFile;
		layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);

		TextView title = (TextView) layout.findViewById(R.id.dlg_title_tv);
		title.setText("发现新版本 " + updateInfo.version);
		title.setGravity(Gravity.CENTER);
		title.getPaint().setFakeBoldText(true);
		TextView body = (TextView) layout.findViewById(R.id.dlg_message);
		body.setText(updateInfo.updateLog);

		Button update = (Button) layout.findViewById(R.id.dlg_btn);
		update.setText(downloaded ? "立即安装" : "立即更新");
		update.setOnClickListener(this);
		Button later = (Button) layout.findViewById(R.id.dlg_btn1);
		later.setText("以后再说");
		later.setOnClickListener(this);
		layout.findViewById(R.id.dlg_btn2).setVisibility(View.GONE);
	}

	/** A forced update can be neither cancelled nor put off. */
	public void setForceUpdate(boolean force) {
		forceUpdate = force;
		dialog.setCancelable(!force);
		layout.findViewById(R.id.dlg_btn1).setVisibility(force ? View.GONE : View.VISIBLE);
	}

	public void setForceKeyListener(DialogInterface.OnKeyListener listener) {
		dialog.setOnKeyListener(listener);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.dlg_btn) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (downloaded) {
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
			} else {
				intent.setData(Uri.parse(updateInfo.path));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			if (forceUpdate) {
				return;
			}
		}
		dialog.dismiss();
	}
}
