/*
 * Turns pinch gestures into single zoom steps for a listener. A scale event with a factor above 1
 * calls zoomLarge, one below 1 calls zoomLittle, and the end of the gesture calls zoomEnd.
 */
package cn.cb.watermarkcamera.scale;

import android.view.ScaleGestureDetector;

/** Turns a pinch into zoom steps: spreading zooms in, pinching zooms out. */
public class ScaleGesture extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final ScaleGestureListener listener;

    public ScaleGesture(ScaleGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // A factor of exactly 1 gives no step. Returning true makes the detector measure the next
        // factor from this event.
        if (detector.getScaleFactor() > 1f) {
            listener.zoomLarge();
        } else if (detector.getScaleFactor() < 1f) {
            listener.zoomLittle();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.zoomEnd();
    }

    public interface ScaleGestureListener {
        void zoomLarge();

        void zoomLittle();

        void zoomEnd();
    }
}
