// Stand-in for the camera cloud SDK's stream client: holds the stream tokens the player uses.
package com.oblatix.stream;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.Arrays;

public class EZStreamClientManager {
    private static EZStreamClientManager sInstance;
    private final ArrayDeque<String> tokens = new ArrayDeque<>();

    public static synchronized EZStreamClientManager create(Context context) {
        if (sInstance == null) {
            sInstance = new EZStreamClientManager();
        }
        return sInstance;
    }

    public synchronized void clearTokens() {
        tokens.clear();
    }

    public synchronized int getLeftTokenCount() {
        return tokens.size();
    }

    public synchronized void setTokens(String[] newTokens) {
        tokens.clear();
        tokens.addAll(Arrays.asList(newTokens));
    }
}
