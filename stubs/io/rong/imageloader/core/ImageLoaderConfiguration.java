// Replacement for RongCloud's bundled image loader settings (io.rong, not served).
package io.rong.imageloader.core;

import android.content.Context;

public class ImageLoaderConfiguration {
    final Context context;

    private ImageLoaderConfiguration(Context context) {
        this.context = context;
    }

    public static ImageLoaderConfiguration createDefault(Context context) {
        return new ImageLoaderConfiguration(context.getApplicationContext());
    }
}
