// Stand-in for the Umeng update SDK's listener interface (obfuscated name l): told the result of a check.
// Status 0 = a newer version is offered (info set), 1 = none, 3 = the check failed (info null).
package com.umeng.update;

public interface l {
    void a(int status, p info);
}
