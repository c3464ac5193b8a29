package browser.view;

import android.content.Context;
import android.provider.Settings;

public class ThemeHelper {

    /** The navigation bar is tinted only with button navigation; gesture mode (2) draws no bar. */
    public static boolean needsNavTint(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) != 2;
        } catch (Exception e) {
            return true;
        }
    }
}
