/*
 * Click handler for the exit dialog's hide button; it sends the user to the home screen through
 * launchHome.
 */
package cn.zenrevik.tingshuls.main;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
    final ActivityHelper owner;

    HomeClickListener(ActivityHelper helper) {
        owner = helper;
    }

    @Override
    public void onClick(View view) {
        owner.launchHome();
    }
}
