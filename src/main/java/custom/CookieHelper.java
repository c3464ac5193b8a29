/*
 * Wraps Android's WebView cookie store for flushing, setting and clearing cookies through one
 * lazily created shared instance, and clearing also drops GeckoView cookies.
 */
package custom;

import android.webkit.CookieManager;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.StorageController;

public class CookieHelper {
    private static CookieHelper instance = null;

    public  static  CookieHelper getInstance(){
        if(instance ==  null){
            instance = new CookieHelper();
        }
        return  instance;
    }

    public void flushCookies(){
        // Writes cookies held in memory to persistent storage.
        android.webkit.CookieManager.getInstance().flush();
    }

    public void clearAllData(Object o) {
        // Gecko clearing is posted to the application handler, so it runs later on that handler's
        // thread.
        BaseApplication.getAppContext().getHandler().post(()->{
            GeckoRuntime geckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
            geckoRuntime.getStorageController().clearData(StorageController.ClearFlags.COOKIES);
        });
        // The null callback means nothing reports when the removal completes.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    public void setCookie2(String url , String cookies){
        android.webkit.CookieManager.getInstance().setCookie(url,cookies);
    }
}
