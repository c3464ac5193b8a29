/*
 * Opens an app's store page, choosing a vendor store by device brand and falling back to the
 * generic market scheme.
 */
package browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class MarketUtils {

    public static void openMarket(Context context,String pkg) {
        Intent intent = null;
        try {
            // 1. 获取当前设备品牌信息（小写）
            String manufacturer = Build.BRAND.toLowerCase(Locale.ROOT);
            String marketPackage = "";
            String marketSchema = "";
            // 针对不同品牌设置应用商店包名和Schema前缀
            if (manufacturer.equals("xiaomi") || manufacturer.equals("redmi")) {
                marketPackage = "com.xiaomi.market";
                marketSchema = "mimarket://details?id=";
            }
            if (manufacturer.equals("huawei") || manufacturer.equals("honor")) {
                marketPackage = "com.huawei.appmarket";
                marketSchema = "appmarket://details?id=";
            }
            if (manufacturer.equals("vivo")) {
                marketPackage = "com.bbk.appstore";
                marketSchema = "vivoMarket://details?id=";
            }if (manufacturer.equals("oppo") || manufacturer.equals("oneplus") || manufacturer.equals("realme")) {
                // For oppo, oneplus and realme the scheme uses packagename= instead of id=, and
                // the store package depends on the API level: com.heytap.market from Android 10
                // (API 29) onward, com.oppo.market before.
                marketSchema = "oppomarket://details?packagename=";
                // Android 10+ 使用新包名
                marketPackage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? "com.heytap.market"
                        : "com.oppo.market";
            }
            // 如果没有匹配到特定品牌，使用通用Schema
            if (TextUtils.isEmpty(marketSchema)) {
                marketSchema = "market://details?id=";
            }
            // 创建Intent
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketSchema + pkg));
            // NEW_TASK lets a non-Activity context start the store.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 如果指定了应用商店包名，设置Intent的包名
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // A missing store app or other launch error is swallowed without feedback.
            context.startActivity(intent);

        } catch (Exception e) {
        }
    }
}
