package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** The badge helpers of the acceptance list: an image span centred on the text line, and scaling. */
public class progress_list_acceptance_adapter {

    /** Scales the bitmap to the given size. */
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) dst_w / bitmap.getWidth(), (float) dst_h / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** An image span drawn centred on the line's text instead of on its baseline. */
    public static class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
