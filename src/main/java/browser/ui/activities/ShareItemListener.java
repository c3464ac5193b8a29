/*
 * Acts on a share-dialog item according to its position. Position 0 shares the page link, 1 shares
 * a screenshot, 2 shares the app link, 3 copies the URL and title, and 4 asks ActivityUtils for a
 * share link. Screenshots go through LongBitmapSaveCallback or BitmapSaveCallback, which reach
 * back through the activity field to save and share the file. Every branch returns false.
 */
package browser.ui.activities;

import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.BitmapUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.ShareDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

import java.io.File;

class ShareItemListener implements ShareDialog.OnItemClickListener {

    final HomeActivity activity;

    ShareItemListener(final HomeActivity home) {
        this.activity = home;
    }

    @Override
    public boolean onClick(ShareDialog dialog, int i, ShareDialog.Item item) {
        // The switch reads item.getPos(), not the click index i, and any other position falls
        // through to the final return.
        switch (item.getPos()) {
            case 0:
                if (activity.webView != null) {
                    // The bundled home page has no URL worth sharing, so the app name and the app
                    // link are shared instead.
                    if (TextUtils.equals(activity.webView.getUrl(), "file:///android_asset/pages/homepage.html")) {
                        ApplicationUtils.sharePage((Activity) activity.context, activity.context.getResources().getString(R.string.app_name_my), activity.context.getResources().getString(R.string.mapp_url));
                        return false;
                    }
                    ApplicationUtils.sharePage((Activity) activity.context, "", activity.webView.getUrl());
                    return false;
                }
                return false;
            case 1:
                // Like the other cases, this one returns quietly when there is no web view.
                if (activity.webView == null) {
                    return false;
                }
                // Web pages get a full-length capture, other pages that are not the home page get
                // a plain capture with argument 1, and the home page shares a bundled drawable.
                if (activity.webView.checkIsWeb()) {
                    activity.webView.captureLongBitmapAsync(new LongBitmapSaveCallback(this));
                    return false;
                } else if (!activity.webView.checkIsHomePage()) {
                    activity.webView.captureBitmap(new BitmapSaveCallback(this), 1);
                    return false;
                } else {
                    // The minulayout drawable is used only outside night mode with
                    // isOpenIncognitog() equal to 0; otherwise normallayout is used.
                    Bitmap nullBitmap = BitmapUtil.drawableToBitmap(activity.context.getResources().getDrawable(
                            !BaseApplication.getAppContext().isNightMode() && BaseApplication.getAppContext().isOpenIncognitog() == 0 ? R.drawable.minulayout : R.drawable.normallayout));
                    if (nullBitmap != null) {
                        // Unlike the capture callbacks, this bitmap is saved without first making
                        // an ARGB_8888 copy.
                        String sharePath = activity.saveBitmap(nullBitmap);
                        File shareFile = new File(sharePath);
                        new FileManager(activity.context).share(shareFile.getName(), shareFile.getPath());
                        return false;
                    }
                    return false;
                }
            case 2:
                ApplicationUtils.sharePage((Activity) activity.context, activity.context.getResources().getString(R.string.share_ss), activity.context.getResources().getString(R.string.mapp_url));
                return false;
            case 3:
                if (activity.webView != null) {
                    String lastUrl = activity.webView.getUrl();
                    if (!TextUtils.isEmpty(lastUrl)) {
                        ClipeBoardUtil.setClipeBoardContent(activity.context, lastUrl + " \u3010" + activity.webView.getTitle() + "\u3011");
                        ToastUtil.show(R.string.copyok);
                        return false;
                    }
                    return false;
                }
                return false;
            case 4:
                // Only URLs starting with http qualify. With no web view or an empty URL, the
                // no-URL toast is shown instead.
                if (activity.webView != null && !TextUtils.isEmpty(activity.webView.getUrl()) && activity.webView.getUrl().startsWith("http")) {
                    WaitDialog.show((AppCompatActivity) activity.context, activity.getString(R.string.loading));
                    // ShareLinkCallback calls TipDialog.dismiss on every outcome of this request.
                    ActivityUtils.getInstance().shareLink(activity.webView.getUrl(), new ShareLinkCallback(this));
                    return false;
                }
                ToastUtil.show(R.string.nourltip);
                return false;

        }
        return false;
    }

}
