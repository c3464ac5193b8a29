/*
 * Copies the owner's adapter list and, when mHaveList is set, marks each item disabled if its pos
 * is in mHaveList. It then posts the list to RefreshUiRunnable on the activity's UI thread.
 */
package browser.utils;

import android.app.Activity;

import com.norvanex.modulebase.beans.SettleActivityBean;

import java.util.ArrayList;

// Re-applies the enabled state from mHaveList to the adapter's current items.
class ApplyEnabledStateRunnable implements Runnable {
    BottomActionUtil owner;
    @Override
    public void run() {
        if (owner.mSettleAdapter == null || owner.mHaveList == null) return;
        ArrayList listCq = owner.mSettleAdapter.getSettleActivityBeans();
        // The new list holds the same bean objects, so setEnable below also changes the beans the
        // adapter already holds.
        ArrayList viewListBeansCq = new ArrayList<>(listCq);

        for (SettleActivityBean item : (ArrayList<SettleActivityBean>) viewListBeansCq) {
            item.setEnable(!owner.mHaveList.contains(item.getPos()));
        }

        ((Activity) owner.mContext).runOnUiThread(
                new RefreshUiRunnable(this, viewListBeansCq));

    }
}
