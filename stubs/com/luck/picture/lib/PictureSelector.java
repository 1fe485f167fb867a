/*
 * Stand-in for PictureSelector (com.luck.picture.lib, LuckSiege's PictureSelector 2.x): picks images and
 * videos through the system's own picker and camera (see PictureSelectionModel), reads the picked files
 * from the result intent, and previews a file in the system's viewer (ACTION_VIEW).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** the context, media and earlier picks of the last pick, for reading its result */
    static Context sContext;
    static int sMimeType;
    static List<LocalMedia> sSelection = new ArrayList<LocalMedia>();

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * The media picked before, then the files in a pick's result intent: its ClipData (several
     * picked) or its data Uri.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>(sSelection);
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(localMedia(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            result.add(localMedia(data.getData()));
        }
        return result;
    }

    private static LocalMedia localMedia(Uri uri) {
        String type = null;
        try {
            type = sContext != null ? sContext.getContentResolver().getType(uri) : null;
        } catch (IllegalArgumentException e) {
            // the provider does not know the item
        }
        if (type == null) {
            // the kind asked for, when the picker's provider does not tell
            type = sMimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*";
        }
        return new LocalMedia(uri.toString(), type);
    }

    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        view(medias.get(position).getPath(), medias.get(position).getPictureType());
    }

    public void externalPictureVideo(String path) {
        view(path, "video/*");
    }

    public void externalPictureAudio(String path) {
        view(path, "audio/*");
    }

    private void view(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(path), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
