/*
 * Draws a watermark bitmap: a dark translucent rounded box, with the time in large bold white text
 * and the weekday, address and name in smaller text below it. The box is sized from the widest
 * line plus padding. Every size is the screen density times a factor, and getStyle1 uses a factor
 * of 1. Helpers scale a bitmap and encode it as PNG.
 */
package cn.cb.watermarkcamera.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.io.ByteArrayOutputStream;

/** Draws the watermark: the time large, then the date and weekday, the place and the user. */
public class Watermark {

    public static Bitmap getStyle1(String time, String week, String address, String name, Activity activity) {
        return getStyle1ForVideo(time, week, address, name, activity, 1f);
    }

    /** The same watermark at the given scale. */
    public static Bitmap getStyle1ForVideo(String time, String week, String address, String name, Activity activity, float scale) {
        // Each size below is in dp times this factor. On a density of 3 with scale 1, the time
        // text is 84 px and the padding 24 px.
        float density = activity.getResources().getDisplayMetrics().density * scale;
        Paint big = new Paint(Paint.ANTI_ALIAS_FLAG);
        big.setColor(Color.WHITE);
        big.setTextSize(28 * density);
        big.setTypeface(Typeface.DEFAULT_BOLD);
        Paint small = new Paint(Paint.ANTI_ALIAS_FLAG);
        small.setColor(Color.WHITE);
        small.setTextSize(13 * density);
        String[] lines = {week, address, name};
        float pad = 8 * density;
        float width = big.measureText(time);
        for (String line : lines) {
            // A null line counts as empty text, both here and when it is drawn.
            width = Math.max(width, small.measureText(line == null ? "" : line));
        }
        float lineHeight = 18 * density;
        int w = (int) Math.max(1, width + 2 * pad);
        // The height is the padding above and below, 32 units for the time row and 18 for each
        // small line. At density 2 that gives 32 + 64 + 108 = 204 px.
        int h = (int) (pad * 2 + 32 * density + lineHeight * lines.length);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
        back.setColor(0x66000000);
        canvas.drawRoundRect(new RectF(0, 0, w, h), 6 * density, 6 * density, back);
        // drawText takes the baseline, so the time sits one text size below the top padding. After
        // a 4-unit gap, each small line moves down a further 18 units.
        float y = pad + 28 * density;
        canvas.drawText(time, pad, y, big);
        y += 4 * density;
        for (String line : lines) {
            y += lineHeight;
            canvas.drawText(line == null ? "" : line, pad, y, small);
        }
        return bitmap;
    }

    public static Bitmap bitmapScale(Bitmap bitmap, float scale) {
        // Each side is rounded and kept at 1 px or more, since createScaledBitmap rejects a size
        // of zero.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static byte[] bitmap2ByteArr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
