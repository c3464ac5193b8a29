package tabs;

import android.app.AlertDialog;
import android.content.Context;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import java.util.ArrayList;

import web.callbacks.BrowserHost;

/**
 * Sets the user agent of the browser's tabs; the stored agents come from UaCustomProviderWrapper.
 */
public class UserAgentHelper {
    private final BrowserHost host;

    public UserAgentHelper(BrowserHost host) {
        this.host = host;
    }

    /** Gives the current tab this user agent; it applies from the next load. */
    public void setUserAgent(String ua) {
        YjWebViewImpls tab = host.getCurrentTab();
        if (tab != null && tab.getSettings() != null) {
            tab.getSettings().setUserAgentString(ua);
        }
    }

    /** Lists the stored agents; the chosen one is saved and every tab reloads with it. */
    public void showPicker(Context context) {
        ArrayList<TwoStringBean> list = UaCustomProviderWrapper.read(context);
        // The last entry is the empty "custom" slot, edited in the settings page.
        String[] names = new String[list.size() - 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getName();
        }
        int selected = Math.min(UaCustomProviderWrapper.getSelectOne(), names.length - 1);
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(names, selected, (dialog, which) -> {
                    dialog.dismiss();
                    host.getTabManager().changeUA(UaCustomProviderWrapper.setSelectOne(which));
                })
                .show();
    }
}
