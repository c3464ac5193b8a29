package util;

import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.UUIDUtil;

/**
 * Device values kept in the "preference_default" store (UserPreferenceDefault).
 */
public class DeviceInfo {

    /** Flag cleared before a backup is restored. */
    public static final String restorePrefKey = "RESTOREPREF";

    /**
     * A random id made on first use and kept in the store, so it stays the same until the app
     * data is cleared.
     */
    public static String getDeviceId() {
        String id = UserPreferenceDefault.read("DEVICEID", "");
        if (TextUtils.isEmpty(id)) {
            id = UUIDUtil.genUUID();
            UserPreferenceDefault.save("DEVICEID", id);
        }
        return id;
    }

    /** Media playback notification; on unless turned off. */
    public static boolean isMediaNotificationEnabled() {
        return UserPreferenceDefault.read("MEDIANOTIFY", true);
    }

    /** The home theme as text, so it joins cached home image names. */
    public static String getStyleKey() {
        return String.valueOf(UserPreferenceDefault.getHomeTheme());
    }
}
