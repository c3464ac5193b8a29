/*
 * Static helpers around the HMS scan kit: startScan opens the kit's scanning activity under a
 * fixed request code, and decodeQrBitmap reads codes from a still image. The caller matches
 * scanRequestCode in its onActivityResult to pick up the live scan.
 */
package custom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.hms.hmsscankit.ScanQrcodeActivity;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class QrScanHelper {

    /**
     * Public and non-final, so callers compare results against its current value.
     */
    public static int scanRequestCode = 1432534;

    public static void startScan(Activity activity) {
        Intent intent = new Intent(activity, ScanQrcodeActivity.class);
        activity.startActivityForResult(intent, scanRequestCode);
    }

    public static String decodeQrBitmap(Activity act, Bitmap bitmap) {
        HmsScanAnalyzerOptions hmsScanAnalyzerOptions = new HmsScanAnalyzerOptions.Creator()
                // 设置支持的码制
                .setHmsScanTypes(8191)
                .setPhotoMode(true) // 从图片中识别二维码
                .create();

        // Photo mode decodes a single bitmap. When several codes are found only the first is used,
        // and its display result is returned; the result is null when none is found.
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(act, bitmap, hmsScanAnalyzerOptions);
        if (hmsScans != null && hmsScans.length > 0) {
            //已获得图像中的二维码数据hmsScans
            if (hmsScans != null && hmsScans.length > 0) {
                HmsScan hmsScan = hmsScans[0];
                String src = hmsScan.originalValue;
                String src2 = hmsScan.getShowResult();
                return src2;
            }
        }
        return null;
    }
}
