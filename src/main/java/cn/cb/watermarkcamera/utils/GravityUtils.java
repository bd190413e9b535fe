package cn.cb.watermarkcamera.utils;

import android.graphics.Bitmap;
import android.view.Gravity;

/** Where a watermark goes on a picture. */
public class GravityUtils {
    /** The x and y of the watermark's top left corner for the gravity, margin pixels from the edges. */
    public static float[] getPicWaterData(Bitmap picture, Bitmap watermark, int margin, int gravity) {
        int freeX = picture.getWidth() - watermark.getWidth();
        int freeY = picture.getHeight() - watermark.getHeight();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float x = horizontal == Gravity.RIGHT ? freeX - margin : horizontal == Gravity.CENTER_HORIZONTAL ? freeX / 2f : margin;
        float y = vertical == Gravity.BOTTOM ? freeY - margin : vertical == Gravity.CENTER_VERTICAL ? freeY / 2f : margin;
        return new float[]{x, y};
    }
}
