/*
 * Posted by IconResponseCallback.onFail so that the failure toast is shown on the UI thread.
 */
package com.norvanex.moduleuser.ui.activitys;

import com.norvanex.modulebase.utils.ToastUtil;


class FailToastRunnable implements Runnable {

    final IconResponseCallback owner;

    FailToastRunnable(IconResponseCallback iconResponseCallback) {
        this.owner = iconResponseCallback;
    }

    @Override
    public void run() {
        ToastUtil.show("fail");
    }
}
