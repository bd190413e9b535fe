package cn.cb.watermarkcamera.utils;

/** The loudness of 16-bit PCM. */
public class ByteUtils {
    /** The decibels of the first readSize bytes (little-endian 16-bit samples); 0 for silence. */
    public static double calcDecibelValue(byte[] buffer, int readSize) {
        long sum = 0;
        int samples = readSize / 2;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            sum += (long) sample * sample;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        return 10 * Math.log10((double) sum / samples);
    }
}
