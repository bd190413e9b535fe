/*
 * Checks a set of runtime permissions. If any is missing, it adds a view-less RequestFragment to
 * the activity to ask for them. The fragment launches the system request in onCreate and removes
 * itself when the answer arrives. It then takes down the TopWindowUtils notice and runs the
 * callback only if every permission was granted. The callback must be set before
 * requestPermissions, because it is handed to the fragment at that point.
 */
package com.example.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.base.Util;

import java.util.Map;

/** Asks for runtime permissions; onSuccess runs once all of them are granted. The TopWindowUtils notice goes when answered. */
public class PermissionsUtil {
    private final Activity act;
    private onPermissionsCallback mCallback;

    public PermissionsUtil(Activity act) {
        this.act = act;
    }

    public interface onPermissionsCallback {
        void onSuccess();
    }

    public void setOnPermissionsCallback(onPermissionsCallback callback) {
        this.mCallback = callback;
    }

    public void requestPermissions(String... permissions) {
        // Starts true, so an empty permission list counts as granted and runs onSuccess at once.
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            TopWindowUtils.dismiss();
            mCallback.onSuccess();
        } else if (act instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.callback = mCallback;
            ((FragmentActivity) act).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
        }
    }

    /** A view-less fragment that receives the system's answer and removes itself. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        onPermissionsCallback callback;
        private ActivityResultLauncher<String[]> launcher;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // registerForActivityResult has to be called before the fragment starts, which is why
            // it is done in onCreate.
            launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
            // A fragment the system rebuilds gets a new instance whose plain fields are null; such
            // an instance removes itself without asking.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                launcher.launch(permissions);
            }
        }

        private void onResult(Map<String, Boolean> result) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            TopWindowUtils.dismiss();
            // An empty result, as when the request is cancelled, counts as a refusal, as does any
            // single false value.
            if (!result.isEmpty() && !result.containsValue(false)) {
                callback.onSuccess();
            } else {
                Util.showToast(getActivity(), "权限被拒绝，无法继续");
            }
        }
    }
}
