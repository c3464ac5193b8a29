/*
 * Chrome client for the help web view set up by WebViewInitCallback. It turns page alert and
 * confirm calls into non-cancelable native dialogs and supplies a full-size blank view while video
 * loads. Each dialog result is resolved by a small listener class that holds the JsResult. The
 * activity always comes from AiHelpView.getActivity on the owner shared through initCallback.
 * Geolocation, progress and title events go straight to the base class.
 */
package com.norvanex.modulerainai;


import webview.BrowserWebView;
import webview.BrowserChromeClient;
import com.norvanex.modulewebbase.impls.PermissionCallBack;
import com.norvanex.modulewebbase.impls.JsResult;
import com.norvanex.modulebase.utils.UrlUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;



class HelpChromeClient extends BrowserChromeClient {

        /**
         * Provides the AiHelpView owner that every method here needs to reach its activity.
         */
        final WebViewInitCallback initCallback;

        HelpChromeClient(WebViewInitCallback initCallback) {
            this.initCallback = initCallback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // An empty FrameLayout that matches its parent in both directions, so the video area
            // shows only blank space while loading.
            FrameLayout surroundingView = new FrameLayout(AiHelpView.getActivity(initCallback.owner));
            surroundingView.setLayoutParams(new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return surroundingView;
        }


        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, PermissionCallBack callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(BrowserWebView webView, String url, String message, JsResult action) {
            String fullhost = UrlUtils.getHost(url);

            // An alert whose text contains any of the four fixed keywords is cancelled at once and
            // no dialog is shown. Every other alert gets a vertical three-button dialog.
            if (message.contains("攻击") ||
                    message.contains("版本过低") ||
                    message.contains("崩溃") ||
                    message.contains("浏览器")) {
                action.cancel();
            } else {
                // The dialog cannot be dismissed by tapping outside, so the user has to pick a
                // button. The third button denies like the second one.
                MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) AiHelpView.getActivity(initCallback.owner),
                        AiHelpView.getActivity(initCallback.owner).getString(R.string.tip),
                                message,
                                "允许", "拒绝", "拒绝并不再提示")
                        .setOnOkButtonClickListener(new AllowButtonListener(this, action))
                        .setOnCancelButtonClickListener(new DenyButtonListener(this, action))
                        .setOnOtherButtonClickListener(new DenyButtonListener(this, action))
                        .setCancelable(false).setButtonOrientation(LinearLayout.VERTICAL);
            }
            // True reports the alert as handled by this client. The result has either just been
            // cancelled or will be resolved by one of the button listeners.
            return true;
        }

        @Override
        public boolean onJsConfirm(BrowserWebView webView, String url, String message, final JsResult action) {
            // Two-button, non-cancelable vertical dialog: OK confirms and the cancel button
            // cancels. The dismiss listener also cancels, which covers closing the dialog without
            // OK.
            MessageDialog.show((AppCompatActivity) AiHelpView.getActivity(initCallback.owner),
                                    AiHelpView.getActivity(initCallback.owner).getString(R.string.tip),
                                    message, "允许", "拒绝")
                            .setOnOkButtonClickListener(new ConfirmButtonListener(this, action))
                            .setOnCancelButtonClickListener(new CancelButtonListener(this, action))
                            .setCancelable(false).setOnDismissListener(new DismissCancelListener(this, action))
                            .setButtonOrientation(LinearLayout.VERTICAL);
            // True reports the confirm as handled here, so its result waits for the dialog's
            // listeners.
            return true;
        }

        @Override
        public void onProgressChanged(BrowserWebView view, int newProgress) {
            String url = view.getUrl();
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(BrowserWebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }
