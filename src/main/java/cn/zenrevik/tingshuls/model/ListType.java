/*
 * Integer codes for BookInfo.type: 2 marks a network list and 3 a local one.
 */
package cn.zenrevik.tingshuls.model;

public class ListType {
    public static final int NET_LIST = 2;
    public static final int LOCAL_LIST = 3;
}
