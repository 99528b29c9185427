/*
 * Picks a camera size from a supported list whose aspect ratio matches a target width and height.
 * It ignores orientation by comparing the short side over the long side. The preview picker keeps
 * only sizes at least 500 tall and falls back to the flattest ratio found. The picture picker uses
 * a much tighter tolerance and keeps widening its pick. Both return null when nothing qualifies.
 */
package com.minovel.idcard.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

/**
 * 适配尺寸
 */

public class CameraManager {

    public Camera.Size getAdapterPreviewSize(List<Camera.Size> previewSizes, int preWidth, int preHeight) {
        final double ASPECT_TOLERANCE = 0.037;
        // The target is normalised to at most 1, so 1080 by 1920 and 1920 by 1080 both give
        // 0.5625.
        double targetRatio = (double) preWidth / preHeight;

        if (targetRatio > 1)
            targetRatio = (double) preHeight / preWidth;

        Camera.Size size = null, size2 = null;
        // Starting at 1 means min only records ratios below 1 among sizes at least 500 tall; if
        // there are none, the fallback searches for near-square sizes.
        double min = 1;

        for (int i = 0; i < previewSizes.size(); i++) {
            double ratio = (double) previewSizes.get(i).height / previewSizes.get(i).width;
            if (previewSizes.get(i).height >= 500) {
                if (ratio < min) {
                    min = ratio;
                }
                if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE) {
                    // The first match is kept whatever its height. A later match that is 700 to
                    // 1200 tall, exclusive, such as 1280 by 720 for target 0.5625, is returned at
                    // once. Otherwise a later match replaces the kept one when it is wider or
                    // taller.
                    if (size != null) {
                        if (previewSizes.get(i).height > 700 && previewSizes.get(i).height < 1200) {
                            Log.e("Adapter", "适配了最佳分辨率");
                            size = previewSizes.get(i);
                            return size;
                        } else {
                            if (size.width < previewSizes.get(i).width || size.height < previewSizes.get(i).height) {
                                Log.e("Adapter", "正在匹配");
                                size = previewSizes.get(i);
                            }
                        }
                    } else {
                        size = previewSizes.get(i);
                    }
                }
            }
        }

        if (size != null) {
            return size;
        }

        // 没有接近目标比例的尺寸时，退回到最小比例的尺寸
        final double EPSILON = 0.005;
        for (Camera.Size size3 : previewSizes) {
            double ratio = (double) size3.height / size3.width;
            if (size3.height >= 500 && Math.abs(ratio - min) < EPSILON) {
                if (size2 != null) {
                    if (size3.height > 700 && size3.height < 1200) {
                        return size3;
                    } else if (size2.width < size3.width || size2.height < size3.height) {
                        Log.e("Adapter", "正在匹配");
                        size2 = size3;
                    }
                } else {
                    size2 = size3;
                }
            }
        }

        // Null when no size is at least 500 tall, including when the list is empty.
        return size2;
    }

    /**
     * There is no height floor or early return here: any match that is wider or taller than the
     * current pick replaces it.
     */
    public Camera.Size getAdapterPictureSize(List<Camera.Size> previewSizes, int preWidth, int preHeight) {
        Camera.Size size2 = null;
        final double ASPECT_TOLERANCE = 0.002;
        double targetRatio = (double) preHeight / preWidth;

        if (targetRatio > 1)
            targetRatio = (double) preWidth / preHeight;

        for (Camera.Size size : previewSizes) {
            double ratio = (double) size.height / size.width;
            if (ratio > 1)
                ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) < ASPECT_TOLERANCE) {
                if (size2 != null) {
                    if (size2.width < size.width || size2.height < size.height) {
                        size2 = size;
                    }
                } else {
                    size2 = size;
                }
            }
        }
        return size2;
    }

}
