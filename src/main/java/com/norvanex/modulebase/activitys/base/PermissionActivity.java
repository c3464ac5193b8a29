/*
 * Delivers the result of a runtime permission request to one registered PermissionCallback,
 * calling grant() only when every requested permission was granted and reject() otherwise.
 */
package com.norvanex.modulebase.activitys.base;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity {
    private PermissionCallback mCallback;

    public void setCallback(PermissionCallback callback) {
        mCallback = callback;
    }

    public interface PermissionCallback {
        /**
         * Both methods default to doing nothing, so an implementation overrides only the outcome
         * it cares about.
         */
        default void grant() {

        }

        default void reject() {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The callback is taken and the field cleared before it is called, so each registration
        // hears at most one result and a callback set from inside grant() or reject() stays
        // registered.
        if (null == mCallback) {
            return;
        }

        //清空回调
        PermissionCallback callback = mCallback; mCallback = null;

        // An empty result array, as Android gives when the request is interrupted, counts as
        // rejection.
        if (grantResults.length == 0) {
            callback.reject();
            return;
        }

        //任何权限被拒绝都属于权限请求失败
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.reject();
                return;
            }
        }

        //全部授权才算请求权限成功
        callback.grant();
    }
}
