/*
 * Turns the buttons of a CloudSafetyDialog action prompt into calls to
 * PasswordCloudSync.enableChoice, each with its own numeric mode, and ends the sync as failed on
 * cancel. It holds the activity, local list, cloud response, sync state and result callback from
 * construction and passes them on unchanged.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;

import com.norvanex.modulefunc.beans.PasswordCloudSyncBean;

import java.util.ArrayList;

/**
 * 本地与云端同步方式选择回调监听器
 */
class SyncChoiceListener implements CloudSafetyDialog.SafetyActionCallback {
    final Activity activity;
    /**
     * Raw ArrayList, forwarded as received.
     */
    final ArrayList list;
    final PasswordCloudSyncBean.CloudResponse response;
    final PasswordCloudSyncBean.SyncState state;
    final PasswordCloudSync.ResultCallback callback;

    SyncChoiceListener(Activity activity, ArrayList list, PasswordCloudSyncBean.CloudResponse response,
                       PasswordCloudSyncBean.SyncState state, PasswordCloudSync.ResultCallback callback) {
        this.activity = activity;
        this.list = list;
        this.response = response;
        this.state = state;
        this.callback = callback;
    }

    /**
     * The three choices differ only in the mode number they pass: cloud apply passes 1, ignore
     * passes 2 and local overwrite passes 0.
     */
    @Override
    public void onCloudApply() {
        PasswordCloudSync.enableChoice(activity, 1, list, response, state, callback);
    }

    @Override
    public void onIgnore() {
        PasswordCloudSync.enableChoice(activity, 2, list, response, state, callback);
    }

    @Override
    public void onLocalOverwrite() {
        PasswordCloudSync.enableChoice(activity, 0, list, response, state, callback);
    }

    @Override
    public void onCancel() {
        // 取消：以失败结束同步流程
        PasswordCloudSync.notifyResult(callback, false);
    }
}
