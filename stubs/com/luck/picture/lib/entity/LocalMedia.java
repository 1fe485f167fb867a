/*
 * Stand-in for PictureSelector's LocalMedia (com.luck.picture.lib.entity): one picked file, as the Uri the
 * system picker answered (getPath()) and its MIME type (getPictureType()).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }
}
