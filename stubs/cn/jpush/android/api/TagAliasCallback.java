/*
 * Stand-in for JPush (cn.jpush.android.api), a push service no registry serves: told the result
 * of setting the push alias and tags (0 is success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
