/*
 * Decides what a tap on a plug row does by checking, in order: the whitelist requirement, the edit
 * requirement, the incognito state, whether the engine still has to be started, and finally the
 * action click. Each blocking case either shows a yes/no dialog or starts the engine, and then
 * returns, so a later step runs only when every earlier check has passed. The holder supplies the
 * context, which must be a MainBaseActivity for the engine path, and the owner that is dismissed
 * before most outcomes.
 */
package com.norvanex.geckomainbase;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import common.FeatureFlags;
import com.norvanex.modulebase.utils.ToastUtil;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import autofill.DownloadHelper;

import plugins.PlugRegistry;

import org.mozilla.geckoview.GeckoRuntime;

/**
 * Click handler of a plug row. Shows the whitelist, edit or incognito
 * dialogs where they apply, starts the engine first when the home view is
 * showing without one, and otherwise clicks the plug's action.
 */
class PlugClickListener implements View.OnClickListener {
    final PlugManager.PlugViewHolder holder;
    final boolean requirePlugWhitelist;
    /**
     * Set from the plugEditOnly argument; when it is true, every click only shows the edit tip.
     */
    final boolean requireWhitelist;
    final PlugStatusList plug;
    final PlugRegistry.PlugEntry entry;

    PlugClickListener(final PlugManager.PlugViewHolder holder, final boolean whitelistOnly, final boolean plugEditOnly, final PlugStatusList status, final PlugRegistry.PlugEntry entry) {
        this.holder = holder;
        this.requirePlugWhitelist = whitelistOnly;
        this.requireWhitelist = plugEditOnly;
        this.plug = status;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // Prepared on every click, before any check, so it runs even when a dialog then stops the
        // click.
        DownloadHelper.prepare(this.holder.context, null, false);
        // Blocks only when the plug requires the whitelist and FeatureFlags reports that this
        // context is not whitelisted.
        if (this.requirePlugWhitelist && !FeatureFlags.isWhitelisted(holder.context)) {
            holder.owner.dismiss();
            ApplicationUtils.showYesNoDialog(holder.context, -1, com.norvanex.modulewebgecko.R.string.tip, com.norvanex.modulewebgecko.R.string.whitetell, new WhitelistDialogNoOpListener(this));
            return;
        }
        // Like the other checks, this stops here once the tip is shown.
        if (this.requireWhitelist) {
            // Unlike the whitelist and incognito cases, the owner is not dismissed here.
            ApplicationUtils.showYesNoDialog(holder.context, -1, com.norvanex.modulewebgecko.R.string.tip, com.norvanex.modulemain.R.string.please_edit_plug, new PlugEditDialogNoOpListener(this));
            return;
        }
        // The dialog appears only if the owner's tipShown is false, the plug disallows incognito
        // and isOpenIncognitog() returns more than zero; confirming it opens the plug through
        // PlugIncognitoDialogListener.
        if (!holder.owner.tipShown && !plug.isIncognitoAllowed() && BaseApplication.getAppContext().isOpenIncognitog() > 0) {
            holder.owner.dismiss();
            ApplicationUtils.showYesNoDialog(holder.context, -1, com.norvanex.modulemain.R.string.tip, com.norvanex.modulemain.R.string.plug_wait_runing, new PlugIncognitoDialogListener(this));
            return;
        }
        try {
            // A context that is not a MainBaseActivity throws a ClassCastException here; it is
            // caught below, so the click falls through to the action.
            MainBaseActivity activity = (MainBaseActivity) holder.context;
            View homeView = activity.getHomeView();
            // Example: a visible home view with a null currentSession starts the engine, and two
            // seconds later DismissTipAndLoadRunnable opens the plug; a missing or hidden home
            // view, or an existing session, skips to the action click.
            if (homeView != null && homeView.getVisibility() == View.VISIBLE && activity.currentSession == null) {
                WaitDialog.show((AppCompatActivity) holder.context, activity.getString(R.string.home_trans_2));
                holder.owner.dismiss();
                activity.initGecko((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext()
                        .getCeckoRuntime());
                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler()
                        .postDelayed(new DismissTipAndLoadRunnable(this), 2000);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A plug that is not clickable only gets a toast, and the owner stays open.
        if (plug.isClickable()) {
            entry.getAction().click();
            // The clicked flag stays true for 500 ms, until DisableRuntimeRunnable clears it.
            AppAllUseUtil.getInstance().setPlugClicked(true);
            BaseApplication.getAppContext().getHandler().postDelayed(new DisableRuntimeRunnable(this), 500);
            holder.owner.dismiss();
        } else {
            ToastUtil.show(holder.context.getString(com.norvanex.modulemain.R.string.norespond));
        }
    }
}
