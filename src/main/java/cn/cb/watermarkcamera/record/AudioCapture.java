/*
 * Records from the microphone on its own thread. start opens and starts an AudioRecord. The thread
 * reads into one buffer that it reuses and hands each read of more than zero bytes to the
 * listener, if one is set. It keeps reading until stop clears the flag.
 */
package cn.cb.watermarkcamera.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/** Records the microphone as 44.1 kHz 16-bit stereo PCM and hands each read to the listener. */
public class AudioCapture {

    private static final int SAMPLE_RATE = 44100;
    private volatile boolean running;
    private CaptureListener captureListener;
    private Thread thread;

    public void start() {
        // The buffer is the larger of the platform minimum and 4096 bytes. If getMinBufferSize
        // returns a negative error code, the size is still 4096.
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        // If the recorder cannot be built or started, start returns without a thread, and the
        // listener gets nothing.
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 4096));
            record.startRecording();
        } catch (RuntimeException e) {
            return;
        }
        running = true;
        thread = new Thread(() -> {
            // The same array is filled on every read, so a listener must use the bytes before
            // onCapture returns.
            byte[] buffer = new byte[Math.max(size, 4096)];
            while (running) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0 && captureListener != null) {
                    captureListener.onCapture(buffer, read);
                }
            }
            // Once stop clears the flag and the current read returns, the reading thread stops and
            // releases the recorder itself.
            record.stop();
            record.release();
        });
        thread.start();
    }

    public void stop() {
        running = false;
    }

    public CaptureListener getCaptureListener() {
        return captureListener;
    }

    public void setCaptureListener(CaptureListener listener) {
        captureListener = listener;
    }

    public interface CaptureListener {
        void onCapture(byte[] buffer, int readSize);
    }
}
