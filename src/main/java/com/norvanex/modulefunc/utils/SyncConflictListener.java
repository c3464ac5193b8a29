/*
 * Handles the user's answer to a CloudSafetyDialog conflict prompt during password cloud sync.
 * Applying cloud or keeping local passes the captured activity, response, state and callback to
 * the matching PasswordCloudSync method. Ignoring stores the cloud safety value as pending in the
 * sync state, saves it and reports failure.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;

import com.norvanex.modulefunc.beans.PasswordCloudSyncBean;

/**
 * 同步冲突选择回调监听器
 */
class SyncConflictListener implements CloudSafetyDialog.SafetyChoiceCallback {
    final Activity activity;
    final PasswordCloudSyncBean.CloudResponse response;
    final PasswordCloudSyncBean.SyncState state;
    final PasswordCloudSync.ResultCallback callback;

    SyncConflictListener(Activity activity, PasswordCloudSyncBean.CloudResponse response,
                         PasswordCloudSyncBean.SyncState state, PasswordCloudSync.ResultCallback callback) {
        this.activity = activity;
        this.response = response;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onCloudApply() {
        PasswordCloudSync.applyCloudSafety(activity, response, state, callback);
    }

    @Override
    public void onIgnore() {
        // 忽略：记录待处理的安全标记并结束同步
        state.pendingSafety = response.safety;
        // The state is saved before the callback fires, so whatever reacts to the result sees the
        // pending value already stored.
        PasswordCloudSync.saveState(state);
        PasswordCloudSync.notifyResult(callback, false);
    }

    @Override
    public void onLocalOverwrite() {
        PasswordCloudSync.keepLocalSafety(activity, response, state, callback);
    }
}
