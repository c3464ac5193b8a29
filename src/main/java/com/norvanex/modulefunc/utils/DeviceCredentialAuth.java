/*
 * Asks the user to confirm the device's lock screen credential and reports the outcome once
 * through a callback. verify moves to the UI thread and checks that the activity can host a
 * fragment and that the device is secured. It then adds a headless fragment, which launches the
 * system confirmation intent and turns its activity result into success or failure.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norvanex.modulebase.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceCredentialAuth {

    public interface AuthResultCallback {
        void onResult(boolean success);
    }

    /**
     * May be called from any thread, because the check and fragment setup are posted to the
     * activity's UI thread.
     */
    public static void verify(Activity activity, AuthResultCallback callback) {
        activity.runOnUiThread(() -> checkCredential(activity, callback));
    }

    private static void checkCredential(Activity activity, AuthResultCallback callback) {
        if (activity.isFinishing() || !(activity instanceof FragmentActivity)) {
            callback.onResult(false);
            return;
        }
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // An unsecured device or a missing confirmation intent shows the please_set_pw toast and
        // reports false.
        if (km == null || !km.isDeviceSecure()) {
            Toast.makeText(activity, R.string.please_set_pw, Toast.LENGTH_LONG).show();
            callback.onResult(false);
            return;
        }
        Intent intent = km.createConfirmDeviceCredentialIntent(
                activity.getString(R.string.cloud_clear_auth_title), null);
        if (intent == null) {
            Toast.makeText(activity, R.string.please_set_pw, Toast.LENGTH_LONG).show();
            callback.onResult(false);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // A manager with saved state would reject the transaction, and an existing fragment under
        // the tag means a prompt is already running, so both cases report false at once instead of
        // starting a second prompt.
        if (fm.isStateSaved() || fm.findFragmentByTag(CredentialAuthFragment.TAG) != null) {
            callback.onResult(false);
            return;
        }
        // The request is handed over through fields rather than arguments, so it exists only on
        // this instance.
        CredentialAuthFragment fragment = new CredentialAuthFragment();
        fragment.setRequest(intent, callback);
        fm.beginTransaction()
                .add(fragment, CredentialAuthFragment.TAG)
                .commitAllowingStateLoss();
    }

    public static final class CredentialAuthFragment extends Fragment {
        private static final String TAG = "rainsee.device-credential-auth";
        private static final int REQUEST_CODE = 17031;

        /**
         * Makes finishWith take effect once, so removal and the callback each happen a single
         * time.
         */
        private final AtomicBoolean completed = new AtomicBoolean(false);
        private Intent credentialIntent;
        private AuthResultCallback resultCallback;

        void setRequest(Intent intent, AuthResultCallback callback) {
            credentialIntent = intent;
            resultCallback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated from saved state has no request set, so it finishes with false
            // and removes itself; its callback field is null then, so nothing is reported.
            if (savedInstanceState != null || credentialIntent == null) {
                finishWith(false);
                return;
            }
            startActivityForResult(credentialIntent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes are ignored, so only the credential prompt completes
            // this fragment.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            finishWith(resultCode == Activity.RESULT_OK);
        }

        private void finishWith(boolean success) {
            if (!completed.compareAndSet(false, true)) {
                return;
            }
            // The callback is taken and cleared before removal, so it cannot be invoked again and
            // the fragment keeps no reference to it.
            AuthResultCallback callback = resultCallback;
            resultCallback = null;
            // Removal is skipped when the fragment is no longer attached, because there is no
            // parent manager to remove it from then.
            if (isAdded()) {
                getParentFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commit();
            }
            if (callback != null) {
                callback.onResult(success);
            }
        }
    }
}
