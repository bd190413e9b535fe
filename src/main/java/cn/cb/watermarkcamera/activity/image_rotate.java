package cn.cb.watermarkcamera.activity;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Turns a photo upright and copies it to the gallery. */
public class image_rotate {

    /**
     * The camera delivers the picture in the sensor's landscape frame: held upright a landscape
     * picture is turned 90°, held sideways it is turned by the rotation less 90°.
     */
    public static Bitmap setBitmap(Bitmap bitmap, boolean isHorizontal, int rotation) {
        if (bitmap == null) {
            return null;
        }
        int degrees = isHorizontal ? (rotation + 270) % 360 : 90;
        if (degrees == 0 || !isHorizontal && bitmap.getWidth() <= bitmap.getHeight()) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void saveToGallery(Context context, String path) {
        copyToMedia(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
    }

    public static void copyToMedia(Context context, String path, android.net.Uri collection, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        android.net.Uri uri = context.getContentResolver().insert(collection, values);
        if (uri == null) {
            return;
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            // the file stays in the app's folder
            Log.w("image_rotate", "copy to gallery failed: " + path, e);
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
