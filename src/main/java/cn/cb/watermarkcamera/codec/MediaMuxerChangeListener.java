package cn.cb.watermarkcamera.codec;

/** What the recorder reports: 1 when writing has started, and the length recorded so far in seconds. */
public interface MediaMuxerChangeListener {
    void onMediaMuxerChangeListener(int type);

    void onMediaInfoListener(int time);
}
