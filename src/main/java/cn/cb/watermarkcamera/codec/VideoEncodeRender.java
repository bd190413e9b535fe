package cn.cb.watermarkcamera.codec;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The settings of the video frames: the preview texture, colour filter and watermark. Stand-in:
 * the OpenGL drawing of the frames into the encoder cannot run here.
 */
public class VideoEncodeRender {
    public VideoEncodeRender(Context context, int textureId, int type, float[] color, Bitmap watermark, int gravity) {
    }
}
