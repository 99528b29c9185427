// Stand-in for a type of the vivo push SDK (com.vivo.push, a vendor jar that no registry serves),
// with only the members that the SDK fragments in src/main call: the app's receiver of push events.
package com.vivo.push;

import android.content.Context;

import java.util.List;

public interface PushCallback {
    void onReceiveRegId(Context context, String regId);

    void onBind(Context context, int errorCode, String requestId);

    void onDelTags(Context context, int errorCode, List<String> tags, List<String> failedTags, String requestId);

    void onDelAlias(Context context, int errorCode, List<String> aliases, List<String> failedAliases, String requestId);

    void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    void onLog(Context context, String text, int level, boolean show);
}
