package cn.cb.watermarkcamera;

import android.content.Context;
import android.provider.MediaStore;

/** Copies a recorded video to the gallery. */
public class save {
    public static void saveVideoToAlbum(Context context, String path) {
        cn.cb.watermarkcamera.activity.image_rotate.copyToMedia(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
    }
}
