// Stand-in for EasyFloat's PermissionUtils (com.lzf.easyfloat, not on Maven Central): checks the
// overlay (floating window) permission, and asks for it through the system settings screen from a
// headless fragment, reporting the state once the user returns.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

public class PermissionUtils {
    private static final int REQUEST_CODE = 199;

    public static boolean checkPermission(Context context) {
        // Below Android 6.0 this stub always reports true, while EasyFloat also runs
        // vendor-specific checks on some ROMs, such as MIUI or Huawei.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestPermission(Activity activity, OnPermissionResult onPermissionResult) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.onPermissionResult = onPermissionResult;
        activity.getFragmentManager().beginTransaction().add(fragment, activity.getLocalClassName()).commitAllowingStateLoss();
    }

    public static class PermissionFragment extends Fragment {
        OnPermissionResult onPermissionResult;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                if (onPermissionResult != null) {
                    onPermissionResult.permissionResult(checkPermission(getActivity()));
                }
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
