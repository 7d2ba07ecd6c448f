/*
 * View holder for one page button, tied to the PageAdapter that created it.
 */
package cn.zenrevik.tingshuls.adapter;

import android.widget.Button;

class PageHolder {
	Button button;
	final PageAdapter owner;
	
	PageHolder(PageAdapter owner){
		this.owner = owner;
	}
}
