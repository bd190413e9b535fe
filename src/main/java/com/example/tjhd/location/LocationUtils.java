/*
 * Reads the cached fix from the GPS and network providers, keeping the newer one, and never
 * requests a fresh fix. It hands that fix, or null, to the callback through a post to the main
 * looper. The callback may be set any time before the posted task runs, because it is read only
 * then.
 */
package com.example.tjhd.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** One reading of the device's location (GPS, else network), handed to the callback on the main thread; null when none. */
public class LocationUtils {

    private final Activity mActivity;
    private OnFileCallback mCallback;

    public LocationUtils(Activity activity) {
        mActivity = activity;
    }

    public void setOnFileCallback(OnFileCallback callback) {
        mCallback = callback;
    }

    public void beginLocation() {
        Location location = null;
        LocationManager manager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (manager != null) {
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location last = manager.getLastKnownLocation(provider);
                    // A provider with no cached fix is skipped, and a later timestamp replaces an
                    // earlier one.
                    if (last != null && (location == null || last.getTime() > location.getTime())) {
                        location = last;
                    }
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A missing permission or an unknown provider throws here, which discards any fix
            // already found, so the callback gets null.
            location = null;
        }
        final Location result = location;
        // Posted even when called on the main thread, so the callback always runs after
        // beginLocation has returned.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) {
                mCallback.onLocation(result);
            }
        });
    }

    public interface OnFileCallback {
        void onLocation(Location location);
    }
}
