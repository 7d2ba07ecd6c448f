// Stand-in for the Weibo SDK's share-response callback interface (obfuscated name h), which MainActivity implements.
package com.sina.weibo.sdk.api.share;

public interface h {
    void a(c response);
}
