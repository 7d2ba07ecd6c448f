// Stand-in for the Weibo SDK's share response (obfuscated name c): the result of a share, as handed to h.a.
package com.sina.weibo.sdk.api.share;

public class c {
}
