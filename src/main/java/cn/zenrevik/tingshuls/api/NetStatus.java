/*
 * Holds negative integer status codes for network outcomes, zero for success, and one shared
 * static Exception slot. The two helpers render that exception as text, giving an empty string
 * when none is set.
 */
package cn.zenrevik.tingshuls.api;

import java.io.PrintWriter;
import java.io.StringWriter;

public class NetStatus
{
    public static final int CANCEL = -5;
    public static final int CONNECT_ERROR = -10;
    public static final int CONNECT_TIMEOUT_FOR_CONN = -2;
    public static final int CONNECT_TIMEOUT_FOR_IO_ERROR = -4;
    /**
     * Public, static and mutable: any caller may set it, and the last value written is what the
     * helpers report.
     */
    public static Exception EXCEPTION = null;
    public static final int HOST_NAME_RESOLVE_ERROR = -7;
    public static final int NOT_FOUND_404 = -3;
    public static final int NO_AVALIABLE_NETWORK_BEFORE_CONN = -6;
    public static final int OPEN_CONN_ERROR = -9;
    public static final int SUCCESS = 0;
    public static final int UNCOMPRESS_ERROR = -8;
    public static final int UNKNOWN = -1;

    public static String getExceptionMessage()
    {
        return EXCEPTION == null ? "" : EXCEPTION.toString();
    }

    /**
     * Prints the full trace into a string and prefixes it with "EXCEPTION=".
     */
    public static String getExceptionStackTrace()
    {
        String str = "";
        if (EXCEPTION != null)
        {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            EXCEPTION.printStackTrace(printWriter);
            str = "EXCEPTION=" + stringWriter.toString();
        }
        return str;
    }
}
