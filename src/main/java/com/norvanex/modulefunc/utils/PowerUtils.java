/*
 * Reports whether the system is likely to throttle this app: battery saver or device idle counts
 * first, then whether the package lacks an exemption from battery optimizations.
 */
package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.os.PowerManager;

public class PowerUtils {

    /**
     * 检测当前设备电源管理是否处于受限状态。
     * 返回值为 true 表示处于省电/空闲或未忽略电池优化。
     */
    public static boolean isBatteryRestricted(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no power service nothing can be checked, so the answer is "not restricted".
        if (pm == null) return false;

        // 系统省电模式或设备空闲
        if (pm.isPowerSaveMode() || pm.isDeviceIdleMode()) {
            return true;
        }

        // 未忽略电池优化时返回 true
        boolean ignoringOptimizations =
                pm.isIgnoringBatteryOptimizations(context.getPackageName());
        return !ignoringOptimizations;
    }
}
