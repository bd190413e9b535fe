package cn.cb.watermarkcamera.codec;

import android.os.Handler;
import android.os.Looper;

import cn.cb.watermarkcamera.provide.MediaCodecConstant;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records a video file: the sound fed by setPcmSource, counted in seconds. Stand-in: with no
 * OpenGL frames and no hardware encoder here, it writes the PCM sound to the output file as it
 * comes; the start and the length are reported as the real recorder reports them.
 */
public class MediaEncodeManager {

    private final VideoEncodeRender render;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private int bytesPerSecond;
    private long pcmBytes;
    private FileOutputStream out;
    private MediaMuxerChangeListener listener;

    public MediaEncodeManager(VideoEncodeRender render) {
        this.render = render;
    }

    public void initMediaCodec(String path, int audioIndex, String audioMime, int sampleRate, int channels, int bitsPerSample,
                               String videoMime, int width, int height) {
        this.path = path;
        this.bytesPerSecond = sampleRate * channels * bitsPerSample / 8;
    }

    public void initThread(MediaMuxerChangeListener listener, Object eglContext, int renderMode) {
        this.listener = listener;
    }

    public void startEncode() {
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            return;
        }
        pcmBytes = 0;
        MediaCodecConstant.audioStop = false;
        MediaCodecConstant.videoStop = false;
        main.post(() -> listener.onMediaMuxerChangeListener(1));
    }

    public synchronized void setPcmSource(byte[] buffer, int readSize) {
        if (out == null) {
            return;
        }
        try {
            out.write(buffer, 0, readSize);
            pcmBytes += readSize;
        } catch (IOException ignored) {
            // a full disk ends the sound here
        }
        int seconds = (int) (pcmBytes / Math.max(1, bytesPerSecond));
        main.post(() -> listener.onMediaInfoListener(seconds));
    }

    public synchronized void stopEncode() {
        MediaCodecConstant.audioStop = true;
        MediaCodecConstant.videoStop = true;
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // closed already
            }
            out = null;
        }
    }
}
