// Stand-in for com.hjq.permissions XXPermissions: requests runtime permissions through a headless fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    /**
     * Every permission goes through checkSelfPermission and a runtime request; XXPermissions also
     * checks the manifest and sends special permissions to their settings pages.
     */
    public void request(OnPermissionCallback callback) {
        int[] results = new int[permissions.size()];
        boolean all = true;
        for (int i = 0; i < results.length; i++) {
            results[i] = activity.checkSelfPermission(permissions.get(i));
            all &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        String[] names = permissions.toArray(new String[0]);
        if (all) {
            report(activity, callback, names, results);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(names, 1);
    }

    static void report(Activity activity, OnPermissionCallback callback, String[] names, int[] results) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < names.length; i++) {
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                never |= !activity.shouldShowRequestPermissionRationale(names[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }

    public static class RequestFragment extends Fragment {
        OnPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null && permissions.length > 0) {
                report(activity, callback, permissions, grantResults);
            }
        }
    }
}
