/*
 * Click handler for the exit dialog's confirm button; it runs ActivityHelper.release on the
 * helper's activity.
 */
package cn.zenrevik.tingshuls.main;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener {
    final ActivityHelper owner;

    ExitConfirmListener(ActivityHelper helper) {
        owner = helper;
    }

    @Override
    public void onClick(View view) {
        ActivityHelper.release(owner.activity);
    }
}
