// Stand-in for RxPermissions 3's headless fragment (com.github.tbruyelle:rxpermissions, not on
// Maven Central): sends the permission request and hands each answer to its subject.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Map<String, PublishSubject<Boolean>> mSubjects = new HashMap<>();

    public RxPermissionsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    void requestPermissions(@NonNull String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            PublishSubject<Boolean> subject = mSubjects.remove(permissions[i]);
            if (subject == null) {
                // The library logs an error for an answer with no waiting subject; this stub skips
                // it without logging.
                continue;
            }
            subject.onNext(grantResults[i] == PackageManager.PERMISSION_GRANTED);
            subject.onComplete();
        }
    }

    PublishSubject<Boolean> getSubjectByPermission(@NonNull String permission) {
        return mSubjects.get(permission);
    }

    void setSubjectForPermission(@NonNull String permission, @NonNull PublishSubject<Boolean> subject) {
        mSubjects.put(permission, subject);
    }
}
