package support;

import android.content.Context;

import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.utils.PlugUtil;
import com.pelvivel.thread.GeekThreadPools;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import custom.CrxInstallTask;
import custom.InstallCallback;

/**
 * Installs an extension package (.xpi/.crx) the user picked: its manifest is read, the store is
 * asked whether it has (or sells) the extension, then the file goes to the extension controller.
 */
public class CrxInstallHelper {

    // Reads the package off the caller's thread; a non-direct .crx continues on the UI thread.
    public static void install(Context context, String path, boolean direct) {
        GeekThreadPools.executeWithGeekThreadPool(new CrxInstallTask(path, direct, context));
    }

    // manifest: the package's manifest.json text; path: the package file.
    public static void install(String manifest, Context context, String path) throws Exception {
        JSONObject json = new JSONObject(manifest);
        VellaNexCrxBean bean = new VellaNexCrxBean();
        bean.setName(json.getString("name"));
        bean.setVersion(json.optString("version"));
        bean.setPath(path);
        ActivityUtils.getInstance().getShopHave(bean.getName(), bean.getVersion(),
                new InstallCallback(bean, new File(path), context, bean.getName()));
    }

    public static String readManifest(String path) throws IOException {
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) {
                throw new IOException("no manifest.json in " + path);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }

    // Installs the file itself; the screen that asked lists it again.
    public static void installCrxFile(VellaNexCrxBean bean, File file, Context context, String name) {
        PlugUtil.install(context, "file://" + file.getAbsolutePath(), installed -> {
            if (context instanceof DetailSettingView.ExtensionController) {
                ((DetailSettingView.ExtensionController) context).refreshInstalled();
            }
        });
    }
}
