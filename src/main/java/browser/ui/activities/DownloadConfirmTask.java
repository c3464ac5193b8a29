package browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

/**
 * Asks whether to download a file a page offers, showing its name and size; the download runs only
 * if the user confirms.
 */
class DownloadConfirmTask implements Runnable {
    final Activity activity;
    final String url;
    final String fileName;
    final long size;
    final String userAgent;
    final String referer;

    DownloadConfirmTask(final Activity home, String url, String userAgent, String contentDisposition,
                        String mimeType, long size, String referer, String title) {
        this.activity = home;
        this.url = url;
        // A page title that looks like a file name wins over the name guessed from the response.
        this.fileName = !TextUtils.isEmpty(title) && title.contains(".") ? title
                : URLUtil.guessFileName(url, contentDisposition, TextUtils.isEmpty(mimeType) ? null : mimeType);
        this.size = size;
        this.userAgent = userAgent;
        this.referer = referer;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            ToastUtil.show(activity.getString(R.string.open_fail_later));
            return;
        }
        String sizeText = size > 0 ? Formatter.formatFileSize(activity, size) : activity.getString(R.string.dl_unknown_size);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.HomeActivity_if_candownload)
                .setMessage(fileName + "\n" + sizeText)
                .setPositiveButton(R.string.godown, new DownloadClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
