/*
 * Forwards clicks to the FooterView's onClickListener field, read at click time, and does nothing
 * while that field is null.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final FooterView footerView;
    FooterClickListener(FooterView footerview) {
        footerView = footerview;
    }

    public void onClick(View view) {
        if(footerView.onClickListener != null) {
            footerView.onClickListener.onClick(view);
        }
    }
}
