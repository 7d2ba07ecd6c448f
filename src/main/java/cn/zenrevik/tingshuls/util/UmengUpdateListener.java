/*
 * Receives the update-check result: status 0 marks an available update and is passed with the
 * construction context to UmengHelper.checkForceUpdate; every other status is ignored.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;

class UmengUpdateListener implements com.umeng.update.UmengUpdateListener {

		private final Context context;

		UmengUpdateListener(Context context) {
			this.context = context;
		}

		@Override
		public void onUpdateReturned(int updateStatus, com.umeng.update.UpdateResponse updateInfo) {
			switch (updateStatus) {
			case 0:
				// 检测到可用的版本
				// 检查是否是强制更新
				UmengHelper.checkForceUpdate(context, updateInfo);
				break;
			default:
				break;
			}
		}
	
}
