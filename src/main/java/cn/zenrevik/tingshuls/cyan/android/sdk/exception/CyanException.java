/*
 * Exception that carries a numeric error code and a detail string; the stat task catches it when
 * its HTTP call fails. The CE_ fields hold the code values a caller can compare errorCode against.
 * The detail text goes only into its own field and is not passed to Exception's constructor, so
 * getMessage() returns null.
 */
package cn.zenrevik.tingshuls.cyan.android.sdk.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * http requests exception.
 */
public class CyanException extends Exception implements Parcelable {

    private static final long serialVersionUID = 62926432712587638L;

    /**
     * Error-code values in the 992001 to 992007 range, one per failure kind, meant for comparison
     * with errorCode.
     */
    public static int CE_NETWORK_FAILED = 992001;

    public static int CE_SERVER_ERROR = 992002;

    public static int CE_PARAM_FORMAT_ERROR = 992003;

    public static int CE_NOT_LOGIN = 992004;

    public static int CE_URL_NOT_EXIST = 992005;

    public static int CE_ERROR_ACCESSTOKEN = 992006;

    public static int CE_PARSE_ERROR = 992007;

    /**
     * error code
     */
    public int errorCode = 0;

    /**
     * 描述
     */
    public String detail;

    /**
     * Leaves errorCode at 0 and detail at null.
     */
    public CyanException() {
        // Do nothing.
    }

    /**
     * cyan exceptions.
     * @param detail error.
     * @param errorCode errorCode.
     */
    public CyanException(String detail, int errorCode) {
        this.errorCode = errorCode;
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        // Zero tells Parcelable users that no special objects such as file descriptors are inside.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
