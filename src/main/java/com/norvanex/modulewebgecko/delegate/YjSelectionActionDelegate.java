/*
 * Extends GeckoView's basic text-selection menu: exceptions while showing the menu are swallowed,
 * PROCESS_TEXT items start their activity directly, and a copy ends the selection.
 */
package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.BasicSelectionActionDelegate;
import org.mozilla.geckoview.GeckoSession;

public class YjSelectionActionDelegate extends BasicSelectionActionDelegate {
    public YjSelectionActionDelegate(final Activity activity) {
        super(activity);
    }

    @Override
    public void onShowActionRequest(@NonNull GeckoSession s, @NonNull Selection selection) {
        // Exceptions from the base class while showing the menu are ignored, so a failure only
        // leaves the selection without a menu.
        try {
            super.onShowActionRequest(s, selection);
        } catch (Exception e) {
        }
    }

    @Override
    public void onHideAction(@NonNull GeckoSession s, int reason) {
        super.onHideAction(s, reason);
    }

    @Override
    protected boolean performAction(@NonNull String action, @NonNull MenuItem item) {
        if ("android.intent.action.PROCESS_TEXT".equals(action)) {
            // The menu item carries the intent of the text-processing activity.
            try {
                mActivity.startActivity(item.getIntent());
                return true;
            } catch (final ActivityNotFoundException e) {
                // Reports the action as not performed when no activity can handle the item's
                // intent.
                return false;
            }
        }

        // Every other action needs a live selection; with none, nothing is executed.
        if (mSelection == null) {
            return false;
        }
        mSelection.execute(action);
        // Only copy ends the selection: with the floating toolbar it is cleared 333 ms later on
        // the app handler with errors printed, otherwise the action mode is finished at once.
        if (GeckoSession.SelectionActionDelegate.ACTION_COPY.equals(action)) {
            if (mUseFloatingToolbar) {
                //延迟以后再关闭
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            clearSelection();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 333);
            } else {
                mActionMode.finish();
            }
        }

        return true;
    }
}
