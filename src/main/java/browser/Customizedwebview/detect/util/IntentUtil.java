/*
 * Static navigation helpers layered on the user module's IntentUtil: they start the downloads list
 * or the Translate screen from a given context, and getInstance lazily creates one shared
 * instance.
 */
package browser.Customizedwebview.detect.util;

import android.content.Context;
import android.content.Intent;

import browser.ui.activities.DownloadedActivity;

import com.norvanex.moduletraslate.ui.Translate;

public class IntentUtil extends com.norvanex.moduleuser.utils.IntentUtil {


    public static void openDownloadsList(Context ctx) {
        ctx.startActivity(new Intent(ctx, DownloadedActivity.class));
    }

    private static IntentUtil INSTANCE;

    /**
     * Synchronized so that two first calls racing each other cannot create two instances.
     */
    public static synchronized IntentUtil getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new IntentUtil();
        }

        return INSTANCE;
    }

    public static void goToTranslate(Context context, String inselectText) {
        Intent intent = new Intent(context, Translate.class);
        // The selected text travels under the extra key "url", so the receiving screen has to look
        // it up under that key.
        intent.putExtra("url", inselectText);
        context.startActivity(intent);
    }

}
