// Stand-in for the Umeng update SDK's UpdateResponse: what the update server offers.
package com.umeng.update;

public class UpdateResponse {
    public int versionCode;
    public String version;
    public String updateLog;
    /** Where the new package can be had. */
    public String path;
}
