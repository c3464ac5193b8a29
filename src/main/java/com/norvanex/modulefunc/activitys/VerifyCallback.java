/*
 * Rebuilds the password settings list when access verification succeeds; a failure leaves the
 * screen unchanged.
 */
package com.norvanex.modulefunc.activitys;

import com.norvanex.modulefunc.utils.ActivityUtils;

class VerifyCallback implements ActivityUtils.CloudCallback {
    final SettleItemClickListener listener;

    VerifyCallback(final SettleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object o) {
        listener.owner.refreshSettleList();
    }

    @Override
    public void onFail() {
    }
}
