// Stand-in for the Umeng update SDK's UmengUpdateListener: told the result of a check.
// Status 0 = a newer version is offered (info set), 1 = none, 3 = the check failed (info null).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse info);
}
