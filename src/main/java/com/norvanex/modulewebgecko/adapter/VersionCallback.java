/*
 * Receives the cloud version check for one extension id. A non-empty update URL shows
 * ShowOriginPlugDialog on the UI thread. A failed check, an empty URL or a result that is not a
 * FoxVersionBean leads to the report dialog.
 */
package com.norvanex.modulewebgecko.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulefunc.utils.ActivityUtils;

class VersionCallback implements ActivityUtils.CloudCallback {
    final ItemClickListener listener;
    final String id;

    VersionCallback(final ItemClickListener listener, final String id) {
        this.listener = listener;
        this.id = id;
    }

    @Override
    public void onFail() {
        listener.adapter.showReportDialog(listener.item);
    }

    @Override
    public void onSuccess(Object result) {
        try {
            FoxVersionBean bean = (FoxVersionBean) result;
            String info = bean.getUpdateurl();
            if (!TextUtils.isEmpty(info)) {
                ((Activity) listener.adapter.context).runOnUiThread(new ShowOriginPlugDialog(this, info));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.adapter.showReportDialog(listener.item);
    }
}
