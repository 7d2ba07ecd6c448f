package cn.zenrevik.tingshuls.listener;

import cn.zenrevik.tingshuls.message.MessageTag;

/**
 * 分类信息变动监听。
 * 
 * 
 */
public interface CategoryListener extends MessageTag {

	/**
	 * 分类变动通知<br>
	 * 
	 */
	void onCategoryChanged(int category);
	
}
