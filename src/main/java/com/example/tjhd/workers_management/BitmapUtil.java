/*
 * Draws a view into a bitmap and writes that bitmap as a PNG into the shared image collection
 * through MediaStore. createBitmapByView makes the picture. saveToGallery inserts an entry, writes
 * the PNG into it, and deletes the entry again if the write does not succeed.
 */
package com.example.tjhd.workers_management;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.OutputStream;

/** A picture of a view, saved to the gallery. */
public class BitmapUtil {

    public static Bitmap createBitmapByView(View view, Activity activity) {
        // Width and height are at least 1 because createBitmap rejects zero sizes; a view that has
        // not been laid out gives a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first makes transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** 200 when the picture is in the gallery, 500 otherwise. */
    public static int saveToGallery(Bitmap bitmap, Activity activity) {
        ContentValues values = new ContentValues();
        // The time in milliseconds keeps the names of separate saves apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "invite_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return 500;
        }
        // try-with-resources closes the stream before any return below takes effect.
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return 200;
            }
        } catch (Exception e) {
        }
        // Reached when compress returns false or the write throws. Deleting the inserted entry
        // keeps an empty image from staying in the gallery.
        activity.getContentResolver().delete(uri, null, null);
        return 500;
    }
}
