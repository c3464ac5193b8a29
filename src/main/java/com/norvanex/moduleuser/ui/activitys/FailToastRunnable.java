package com.norvanex.moduleuser.ui.activitys;

import common.ToastUtils;

/**
 * Shown when the cloud request fails; nothing is uploaded in that case.
 */
class FailToastRunnable implements Runnable {

    final IconResponseCallback owner;

    FailToastRunnable(IconResponseCallback iconResponseCallback) {
        this.owner = iconResponseCallback;
    }

    @Override
    public void run() {
        ToastUtils.show("fail");
    }
}
