// Replacement for RongCloud's bundled image loader (io.rong, not served): holds its settings.
package io.rong.imageloader.core;

public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();
    ImageLoaderConfiguration configuration;

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }
}
