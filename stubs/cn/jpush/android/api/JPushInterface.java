// Stand-in for JPush's JPushInterface: there is no push service here, so every call does nothing; not the original SDK.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {
    private JPushInterface() {
    }

    /**
     * Does nothing here; JPush's init starts its push service.
     */
    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** The real SDK registers alias and tags with the push server; nothing is registered here. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
    }
}
