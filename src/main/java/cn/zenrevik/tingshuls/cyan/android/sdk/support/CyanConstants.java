/*
 * Holds the tag the SDK passes to Android's Log, as the stat task does.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.support;

public class CyanConstants {

    public final static String LOG_TAG = "cyan";

}
