// Stand-in for the Umeng update SDK's update info (obfuscated name p): what the update server offers.
package com.umeng.update;

public class p {
    public int versionCode;
    public String version;
    public String updateLog;
    /** Where the new package can be had. */
    public String path;
}
