/*
 * Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config): which media a pick is for,
 * and the kind of a picked file from its MIME type.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** images and videos */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /**
     * 1 for an image, 2 for a video, 3 for audio, from a MIME type such as "video/mp4".
     */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return 2;
        }
        if (pictureType != null && pictureType.startsWith("audio")) {
            return 3;
        }
        return 1;
    }
}
