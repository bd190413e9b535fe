package cn.cb.watermarkcamera.provide;

/** Whether the audio and video encoders have stopped. */
public class MediaCodecConstant {
    public static volatile boolean audioStop = true;
    public static volatile boolean videoStop = true;
}
