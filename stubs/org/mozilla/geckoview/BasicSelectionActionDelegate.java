// Stand-in for GeckoView's BasicSelectionActionDelegate (Mozilla GeckoView, not served): shows a Copy action mode
// for the current selection.
package org.mozilla.geckoview;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class BasicSelectionActionDelegate implements ActionMode.Callback, GeckoSession.SelectionActionDelegate {
    protected final Activity mActivity;
    protected final boolean mUseFloatingToolbar = true;
    protected ActionMode mActionMode;
    protected Selection mSelection;

    public BasicSelectionActionDelegate(Activity activity) {
        mActivity = activity;
    }

    public Selection getSelection() {
        return mSelection;
    }

    public void clearSelection() {
        mSelection = null;
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    protected boolean performAction(String action, MenuItem item) {
        if (mSelection == null) {
            return false;
        }
        mSelection.execute(action);
        return true;
    }

    @Override
    public void onShowActionRequest(GeckoSession session, Selection selection) {
        mSelection = selection;
        if (mActionMode == null) {
            mActionMode = mActivity.startActionMode(this, ActionMode.TYPE_FLOATING);
        } else {
            mActionMode.invalidate();
        }
    }

    @Override
    public void onHideAction(GeckoSession session, int reason) {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(android.R.string.copy);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return performAction(ACTION_COPY, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mActionMode = null;
    }
}
