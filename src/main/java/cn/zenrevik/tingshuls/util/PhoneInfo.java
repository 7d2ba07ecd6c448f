/*
 * Wraps the TelephonyManager to read the line number and to derive an operator name from the
 * subscriber ID's prefix.
 */
package cn.zenrevik.tingshuls.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

    private TelephonyManager telephonyManager;
    private String imsi;

    public PhoneInfo(Context context){
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取手机号
     *
     * @return
     */
    public String getPhoneNumber(){
        // May return null or an empty string when the SIM does not expose its number.
        return telephonyManager.getLine1Number();
    }

    /**
     * 得到运行商名称
     *
     * @return
     */
    public String getOperatorName(){
        String operatorName = null;
        // The subscriber ID is stored in the imsi field on each call and printed to standard
        // output.
        imsi = telephonyManager.getSubscriberId();
        System.out.println(imsi);

        if (imsi == null) {
            return null;
        }

        // Only the listed prefixes are recognized; any other ID returns null, the same as a
        // missing one.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            operatorName = "中国移动";
        } else if (imsi.startsWith("46001")) {
            operatorName = "中国联通";
        } else if (imsi.startsWith("46003")) {
            operatorName = "中国电信";
        }
        return operatorName;
    }


}
