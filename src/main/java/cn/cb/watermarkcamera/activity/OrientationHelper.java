package cn.cb.watermarkcamera.activity;

import android.content.Context;
import android.view.OrientationEventListener;

/** How the phone is held: follows the orientation sensor and reports the last reading. */
public class OrientationHelper {

    private int rotation = 0;

    public OrientationHelper(Context context) {
        OrientationEventListener listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation != ORIENTATION_UNKNOWN) {
                    rotation = ((orientation + 45) / 90 % 4) * 90;
                }
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    /** Calls back with whether the phone is held sideways and its rotation (0, 90, 180, 270). */
    public void getOrientation(Callback callback) {
        callback.onOrientation(rotation == 90 || rotation == 270, rotation);
    }

    public interface Callback {
        void onOrientation(boolean isHorizontal, int rotation);
    }
}
