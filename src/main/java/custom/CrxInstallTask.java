package custom;

import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;

import android.app.Activity;
import android.content.Context;

import com.norvanex.modulewebgecko.R;

/**
 * Reads an extension package off the caller's thread and routes it to install. Context must be an
 * Activity when a non-direct .crx path is given, or the cast fails.
 */
class CrxInstallTask implements Runnable {

    final Context context;
    final boolean direct;
    final String path;
    final CrxInstallHelper.InstallListener listener;

    CrxInstallTask(String path, boolean direct, Context context, CrxInstallHelper.InstallListener listener) {
        this.path = path;
        this.direct = direct;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String readText = FileUtil.readFile(path);
            // .crx packages that are not installed directly are handed over to the UI thread
            if (path.endsWith(".crx") && !direct) ((Activity) context).runOnUiThread(new UiInstallTask(this, readText));
            else CrxInstallHelper.install(readText, listener, context, "");
        } catch (Exception e) {
            // Any read or install failure, including a failed cast, ends here with a toast; the
            // listener is not told.
            ToastUtil.show(context.getResources().getString(R.string.crx_error));
            e.printStackTrace();
        }
    }
}
