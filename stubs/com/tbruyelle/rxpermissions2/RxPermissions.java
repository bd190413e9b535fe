/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves with the
 * Activity constructor the app calls: request(...).subscribe(granted -> …) asks for the
 * permissions through the platform and reports true when all are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class RxPermissions {

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Request request(String... permissions) {
        return new Request(activity, permissions);
    }

    public interface Consumer {
        void accept(Boolean granted);
    }

    public static class Request {
        private final Activity activity;
        private final String[] permissions;

        Request(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        /**
         * Runs at once and returns nothing, while RxPermissions' request gives an RxJava
         * Observable whose subscribe returns a Disposable.
         */
        public void subscribe(Consumer consumer) {
            if (allGranted(activity, permissions)) {
                consumer.accept(true);
            } else if (activity instanceof FragmentActivity) {
                PermissionFragment fragment = new PermissionFragment();
                fragment.permissions = permissions;
                fragment.consumer = consumer;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "rx_permissions").commitNow();
            } else {
                // An Activity that is not a FragmentActivity gets false without a prompt;
                // RxPermissions itself only takes a FragmentActivity or Fragment.
                consumer.accept(false);
            }
        }
    }

    static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions and relays the answer. */
    public static class PermissionFragment extends Fragment {
        String[] permissions;
        Consumer consumer;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            boolean granted = results.length == asked.length;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            consumer.accept(granted);
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
