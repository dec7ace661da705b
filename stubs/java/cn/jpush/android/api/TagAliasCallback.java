// Stand-in for the JPush push SDK, which can't be had here: the answer to an alias/tags request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 means the alias and tags were taken; alias and tags are those that were asked for. */
    void gotResult(int code, String alias, Set<String> tags);
}
