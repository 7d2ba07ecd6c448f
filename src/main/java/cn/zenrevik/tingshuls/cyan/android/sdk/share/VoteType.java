/*
 * Two vote kinds, DING and CAI, with integer codes 1 and 2.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.share;

public enum VoteType {
	DING(1), CAI(2);
	
	private int value;
	VoteType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
