package custom;

import com.norvanex.modulebase.utils.ToastUtil;

import android.app.Activity;
import android.content.Context;

import com.norvanex.modulewebgecko.R;

import support.CrxInstallHelper;

/**
 * Reads an extension package off the caller's thread and routes it to install. Context must be an
 * Activity when a non-direct .crx path is given, or the cast fails.
 */
public class CrxInstallTask implements Runnable {

    final Context context;
    final boolean direct;
    final String path;

    public CrxInstallTask(String path, boolean direct, Context context) {
        this.path = path;
        this.direct = direct;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String readText = CrxInstallHelper.readManifest(path);
            // .crx packages that are not installed directly are handed over to the UI thread
            if (path.endsWith(".crx") && !direct) ((Activity) context).runOnUiThread(() -> {
                try {
                    CrxInstallHelper.install(readText, context, path);
                } catch (Exception e) {
                    ToastUtil.show(context.getResources().getString(R.string.crx_error));
                }
            });
            else CrxInstallHelper.install(readText, context, path);
        } catch (Exception e) {
            // Any read or install failure, including a failed cast, ends here with a toast.
            ToastUtil.show(context.getResources().getString(R.string.crx_error));
            e.printStackTrace();
        }
    }
}
