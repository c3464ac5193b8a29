/*
 * Asks the user whether a copy-permission decision for a page should be remembered, using a
 * long-duration notification with remember and cancel buttons. Nothing happens unless tryRemember
 * is set. Choosing remember stores a COPY rule for the URL's host, and on GeckoView pages it also
 * pushes the choice into the page as a window global. javaBridge.mIsShow is reset to false on
 * every way out of the prompt.
 */
package com.example.modulewebExposed.utils;

import android.view.View;
import android.widget.TextView;

import com.norvanex.modulewebbase.R;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.Notification;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

 class CopyPermissionRememberRunnable implements Runnable{

    final JavaBridge javaBridge;

    final boolean tryRemember;

    final boolean allow;

    final String url;

    CopyPermissionRememberRunnable(JavaBridge javaBridge, boolean tryRemember, boolean allow, String url) {
        this.javaBridge = javaBridge;
        this.tryRemember = tryRemember;
        this.allow = allow;
        this.url = url;
    }

    @Override
    public void run() {
        if (tryRemember) {
            // The message is assembled from tp_11, then tp_12 or tp_13 chosen by allow, then
            // tp_14, so one notification text covers both the allowed and the denied case.
            Notification.show(javaBridge.mct, javaBridge.mct.getString(R.string.tp_10),
                            javaBridge.mct.getString(R.string.tp_11)
                                    + (allow ? javaBridge.mct.getString(R.string.tp_12) :
                                    javaBridge.mct.getString(R.string.tp_13))
                                    + javaBridge.mct.getString(R.string.tp_14)
                            , R.mipmap.bar_newpage_gray).setDurationTime(Notification.DURATION_TIME.LONG)
                    .setCustomView(R.layout.layout_custom_notification_button, new Notification
                            .OnBindView() {

                        @Override
                        public void onBind(final Notification notification, View view) {
                            TextView yesBtn = (TextView) view.findViewById(R.id.btn_reply);
                            TextView noBtn = (TextView) view.findViewById(R.id.dismiss);
                            TextView never = (TextView) view.findViewById(R.id.neverShow);
                            yesBtn.setText(R.string.remember);
                            noBtn.setText(R.string.cancel);


                            // The layout's third button is hidden, leaving only remember and
                            // cancel.
                            never.setVisibility(View.GONE);
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notification.dismiss();
                                    // mIsShow is cleared here, in the cancel handler and in the
                                    // dismiss listener, so each exit from the prompt resets it.
                                    javaBridge.mIsShow = false;
                                    // Both casts require mct to be a HomeActivityImpl. A failed
                                    // cast or a storage error is caught and printed, after the
                                    // notification has already been dismissed.
                                    try {
                                        String title = ((HomeActivityImpl) javaBridge.mct).getCurrentWebView().getTitle();
                                        String host = UrlUtils.getHost(url);
                                        // The rule is stored per host under the COPY type, with 0
                                        // for allow and 1 for deny; for example, allow true writes
                                        // (host, title, "COPY", 0).
                                        PowerProviderWrapper.add(host, title,
                                                "COPY",
                                                allow ? 0 : 1);
                                        YjWebViewImpls yjWebViewImpls = ((HomeActivityImpl) javaBridge.mct).getCurrentWebView();
                                        // Only GeckoView pages get the choice applied at once
                                        // through script, as "2" when allowed and "1" when denied;
                                        // other engine types get no script here.
                                        if (yjWebViewImpls.getCoreTag() == WebViewType.GECKOVIEW.getState()) {
                                            String param = allow ? "2" : "1";
                                            //全部允许就是2 全部拒绝就是1
                                            ((HomeActivityImpl) javaBridge.mct).loadGeckoJS("window.vellanexCurrentCanCopy ='" + param + "';");

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            noBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    notification.dismiss();
                                    javaBridge.mIsShow = false;

                                }
                            });

                        }
                    }).setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // This runs for any dismissal, including ones not made through the two
                            // buttons, so mIsShow never stays set after the notification goes
                            // away.
                            javaBridge.mIsShow = false;
                        }

                    });
        }
    }
}
