package ac;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * File names for downloads.
 */
public class AppUtils {
    /** The given file name when there is one, else the name that the address gives. */
    public static String T(String url, String contentDisposition, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return URLUtil.guessFileName(url, contentDisposition, null);
    }
}
