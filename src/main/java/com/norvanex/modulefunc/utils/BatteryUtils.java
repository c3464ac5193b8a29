package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Battery Utilities Class
 * <p>
 * Contains helper methods for getting battery status and managing battery-aware features.
 */
public class BatteryUtils {

    /**
     * Gets current battery level
     * @param context Context to access system services
     * @return Battery level (0-100), or -1 if failed
     */
    public static int getBatteryLevel(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            // A null receiver reads the sticky battery intent without registering anything.
            Intent batteryIntent = context.registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent == null) {
                return -1;
            }
            int level = batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, -1);
            // Either extra missing means the level cannot be scaled, so the failure value is
            // returned.
            if (level == -1 || scale == -1) {
                return -1;
            }
            // Scales to a percentage and truncates, e.g. level 45 of scale 50 gives 90, and 199 of
            // 200 gives 99.
            return (int) ((level / (float) scale) * 100);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Checks if battery level is below specified threshold
     * @param context Context
     * @param thresholdPercent Battery threshold (0-100)
     * @return true if battery level is below threshold
     */
    public static boolean isBatteryBelow(Context context, int thresholdPercent) {
        int batteryLevel = getBatteryLevel(context);
        // Unknown level counts as not low, so battery-aware features stay enabled on failure.
        if (batteryLevel == -1) {
            return false; // Cannot get battery level, assume battery is not low
        }
        return batteryLevel < thresholdPercent;
    }

    /**
     * Checks if battery is low (below 20%)
     * @param context Context
     * @return true if battery level is below 20%
     */
    public static boolean isBatteryLow(Context context) {
        return isBatteryBelow(context, 20);
    }

    /**
     * Safely checks if battery restriction is active
     * @param context Context
     * @return true if battery restricted, false on error
     */
    public static boolean isBatteryLowSafe(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Delegates to PowerUtils rather than reading the level; any exception there reports
            // false.
            return PowerUtils.isBatteryRestricted(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
