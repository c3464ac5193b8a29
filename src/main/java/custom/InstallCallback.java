/*
 * Carries the bean, local crx file, context and plugin name into the shop check. The later dialog
 * listeners read these fields back through shopCheckTask.installCallback.
 */
package custom;

import android.content.Context;

import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.ActivityUtils;

import java.io.File;

/**
 * Holds what a deferred direct install needs once the shop check replies.
 */
public class InstallCallback implements ActivityUtils.CloudCallback {

    final File crxFile;
    final Context context;
    final String pluginName;
    final VellaNexCrxBean vellaNexCrxBean;

    public InstallCallback(VellaNexCrxBean vellaNexCrxBean, File crxFile, Context context, String pluginName) {
        this.vellaNexCrxBean = vellaNexCrxBean;
        this.crxFile = crxFile;
        this.context = context;
        this.pluginName = pluginName;
    }

    @Override
    public void onSuccess(final Object obj) {
        // The reply is handed on unchecked and handled on the application handler rather than in
        // the caller. ShopCheckTask casts obj to ShopHaveBean when it runs.
        BaseApplication.getAppContext().getHandler().post(new ShopCheckTask(this, obj));
    }
}
