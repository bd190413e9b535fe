/*
 * Checks an activity for the runtime permissions that the image picker or the video camera needs,
 * and asks only for the missing ones. A result of true means a request is now pending, so the
 * caller stops and tries again after the user answers. From API 33, images and videos each have
 * their own read permission.
 */
package com.example.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Asks for the permissions a picker or the video camera needs; true means some are missing (stop). */
public class checkPermissionUtil {

    public static boolean checkSelfPermissionImagePicker(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33) {
            return request(activity, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return request(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkSelfPermissionVideo(Activity activity) {
        return request(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static boolean request(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return false;
        }
        // The answer arrives later through the activity's permission callback, with request code 0
        // for both checks.
        activity.requestPermissions(missing.toArray(new String[0]), 0);
        return true;
    }
}
