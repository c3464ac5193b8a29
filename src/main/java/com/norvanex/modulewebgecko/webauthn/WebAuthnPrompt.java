/*
 * Gets the user's consent for a WebAuthn operation and reports it through a ConfirmCallback.
 * authenticate tries an androidx BiometricPrompt that accepts a strong biometric or the device
 * credential. It drops to showConfirmDialog when the activity is not a FragmentActivity, when
 * building or starting the prompt throws, or when the prompt ends with an error other than a user
 * cancel. showConfirmDialog uses a MessageDialog for AppCompatActivity hosts and a platform
 * AlertDialog for every other activity.
 */
package com.norvanex.modulewebgecko.webauthn;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulewebgecko.R;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.Executor;

import appstate.ActivityTracker;

/**
 * Asks the user to confirm a WebAuthn operation, by biometric or device
 * credential where possible and by a plain confirmation dialog otherwise.
 */
public final class WebAuthnPrompt {

    /**
     * Receives the user's answer: onConfirm when the user confirms or authenticates, onCancel when
     * they decline or close the prompt or dialog.
     */
    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Calls the tracker's public static getCurrentActivity by reflection and returns null if the
     * call throws or its result is not an Activity, so callers must handle null.
     */
    public static Activity findCurrentActivity() {
        try {
            // Reading the field makes sure the tracker class is initialised before the reflective call.
            int v = ActivityTracker.initFlag;
            Method m = ActivityTracker.class.getMethod("getCurrentActivity");
            Object result = m.invoke(null);
            if (result instanceof Activity) {
                return (Activity) result;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static void showConfirmDialog(Activity activity, String title, ConfirmCallback callback) {
        // Set by either button so that a dismissal following a button press does not report a
        // cancel on top of the answer; a one-element array lets the lambdas write it.
        final boolean[] done = {false};
        if (!(activity instanceof AppCompatActivity)) {
            // MessageDialog needs an AppCompatActivity; other activities get the platform dialog
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(R.string.webauthn_confirm_to_continue)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> callback.onConfirm())
                    .setNegativeButton(R.string.cancel, (dialog, which) -> callback.onCancel())
                    .setOnCancelListener(dialog -> callback.onCancel())
                    .show();
            return;
        }
        MessageDialog.show((AppCompatActivity) activity,
                        title,
                        activity.getString(R.string.webauthn_confirm_to_continue),
                        activity.getString(R.string.confirm),
                        activity.getString(R.string.cancel))
                .setOnOkButtonClickListener((dialog, v) -> {
                    done[0] = true;
                    callback.onConfirm();
                    return false;
                })
                .setOnCancelButtonClickListener((dialog, v) -> {
                    done[0] = true;
                    callback.onCancel();
                    return false;
                })
                .setOnDismissListener(() -> {
                    // Closing the dialog without either button counts as a cancel.
                    if (!done[0]) {
                        callback.onCancel();
                    }
                });
    }

    public static void authenticate(Activity activity, String title, ConfirmCallback callback) {
        // BiometricPrompt needs a FragmentActivity host, so any other activity goes straight to
        // the confirmation dialog.
        if (!(activity instanceof FragmentActivity)) {
            showConfirmDialog(activity, title, callback);
            return;
        }
        try {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            // The main executor delivers the prompt's callbacks on the UI thread, where the
            // fallback dialog can be shown.
            Executor executor = ContextCompat.getMainExecutor(activity);
            BiometricPrompt biometricPrompt = new BiometricPrompt(fragmentActivity,
                    executor,
                    new BiometricPrompt.AuthenticationCallback() {
                        // A biometric that is read but not recognised leaves the prompt open for
                        // another try, so nothing is reported yet.
                        @Override
                        public void onAuthenticationFailed() {
                        }

                        @Override
                        public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                            callback.onConfirm();
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                            // A user cancel or the negative button is a refusal; any other error,
                            // such as no enrolled biometric, swaps the prompt for the plain dialog
                            // so the user can still answer.
                            if (errorCode == BiometricPrompt.ERROR_USER_CANCELED
                                    || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                                callback.onCancel();
                                return;
                            }
                            Objects.toString(errString);
                            showConfirmDialog(activity, title, callback);
                        }
                    });
            // Allowing DEVICE_CREDENTIAL lets the PIN, pattern or password stand in for a
            // biometric, and the builder then takes no negative button text.
            BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(title)
                    .setSubtitle(activity.getString(R.string.webauthn_verify_subtitle))
                    .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                            | BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    .build();
            biometricPrompt.authenticate(info);
        } catch (Exception e) {
            // Any exception while creating or starting the prompt also falls back to the dialog.
            showConfirmDialog(activity, title, callback);
        }
    }
}
