package com.norvanex.modulewebbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.JsPromptResult;
import com.norvanex.modulewebbase.impls.JsResult;
import com.norvanex.modulewebbase.impls.PermissionCallBack;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

/**
 * Page UI events of every engine: script dialogs, permission prompts, new windows, progress,
 * title, full screen and file choosing. The activity given must implement HomeActivityImpl.
 */
public class WebChromeBaseClient {
    /** Request code of the file chooser started by onShowFileChooser. */
    public static final int FILE_CHOOSER_REQUEST = 0x5a1;

    private final Activity mActivity;

    public WebChromeBaseClient(Activity activity) {
        mActivity = activity;
    }

    private HomeActivityImpl host() {
        return (HomeActivityImpl) mActivity;
    }

    private boolean isCurrent(YjWebViewImpls view) {
        YjWebViewImpls current = host().getCurrentWebView();
        return current == null || current == view;
    }

    public boolean onJsAlert(YjWebViewImpls view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm())
                .setOnCancelListener(d -> result.confirm())
                .show();
        return true;
    }

    public boolean onJsConfirm(YjWebViewImpls view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> result.cancel())
                .setOnCancelListener(d -> result.cancel())
                .show();
        return true;
    }

    public boolean onJsPrompt(YjWebViewImpls view, String url, String message, String defaultValue, final JsPromptResult result) {
        final EditText input = new EditText(mActivity);
        input.setText(defaultValue);
        new AlertDialog.Builder(mActivity).setMessage(message).setView(input)
                .setPositiveButton(android.R.string.ok, (d, w) -> result.confirm(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> result.cancel())
                .setOnCancelListener(d -> result.cancel())
                .show();
        return true;
    }

    public void onGeolocationPermissionsShowPrompt(YjWebViewImpls view, final String origin, final PermissionCallBack callback) {
        new AlertDialog.Builder(mActivity).setMessage(origin)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                .setOnCancelListener(d -> callback.invoke(origin, false, false))
                .show();
    }

    public void onPermissionRequest(YjWebViewImpls view, final PermissionRequest request) {
        new AlertDialog.Builder(mActivity).setMessage(request.getOrigin() + "\n" + String.join("\n", request.getResources()))
                .setPositiveButton(android.R.string.ok, (d, w) -> request.grant(request.getResources()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> request.deny())
                .setOnCancelListener(d -> request.deny())
                .show();
    }

    /**
     * The message is kept in BaseApplication; the host opens a new tab with the url
     * "createnewurl", whose web view is then handed to the message.
     */
    public boolean onCreateWindow(YjWebViewImpls view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        BaseApplication.getAppContext().seCreateNewPage(resultMsg);
        host().onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        return true;
    }

    public void onProgressChanged(YjWebViewImpls view, int newProgress) {
        if (isCurrent(view) && !view.isStatus_indongjie()) {
            host().updateProgress(newProgress);
        }
    }

    public void onReceivedTitle(YjWebViewImpls view, String title) {
        if (isCurrent(view)) {
            host().updateTopViewMuti(view, title);
        }
    }

    public void onPageFinished(YjWebViewImpls view, String url) {
        if (isCurrent(view)) {
            host().onPageFinished(url);
        }
    }

    public boolean onShowFileChooser(YjWebViewImpls view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams params) {
        host().setUploadMessages(filePathCallback);
        try {
            mActivity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        } catch (Exception e) {
            // the host answers the callback it keeps with null
            host().setUploadMessages(null);
        }
        return true;
    }

    public void onShowCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback) {
        host().showCustomView(view, callback);
    }

    public void onHideCustomView() {
        host().onHideCustomView();
    }
}
