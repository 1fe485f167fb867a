/*
 * Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): answers a JPushInterface.setAliasAndTags
 * call; code 0 means the alias and tags were set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
