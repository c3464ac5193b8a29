/*
 * Gates web view downloads on a per-host permission before recording them. A deny status for the
 * page's host schedules a PermissionPromptTask on the UI thread and drops the download. Any other
 * status, or a failed lookup, reads the cookie for the download URL and hands the request to the
 * BrowserHost.
 */
package app.webview;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulebase.utils.UrlUtils;
import android.app.Activity;
import android.content.Context;

import com.norvanex.modulebase.events.PowerBean;

import com.norvanex.modulefunc.sqls.PowerProviderWrapper;


import web.callbacks.BrowserHost;

class DownloadHandler implements com.norvanex.modulewebbase.DownloadBaseListener {
                    final WebViewManager webViewManager;
                    /**
                     * This context is cast to Activity, to reach the UI thread, and to
                     * BrowserHost, so it must be both; PermissionPromptTask and
                     * PromptClickListener also read it.
                     */
                    final Context c;

                    DownloadHandler(final WebViewManager webViewManager, final Context c) {
                        this.webViewManager = webViewManager;
                        this.c = c;
                    }

                    @Override
                    public void onDownloadStart(YjWebViewImpls webView, String url, String userAgent, String contentDisposition, String mimetype,
                                                long contentLength) {
                        try {
                            // The host checked is that of the page being shown, not the host of
                            // the download URL.
                            String host = UrlUtils.getHost(webView.getUrl());
                            PowerBean.Status result = PowerProviderWrapper.getDownloadStatus(host);
                            if (result == PowerBean.Status.deny) {
                                //单独弹出来tips,但因为是在unit线程运行的 需要放在主线程操作
                                ((Activity) c).runOnUiThread(new PermissionPromptTask(this, host));
                                return;
                            }
                        } catch (Exception e) {
                            // A failing host or status lookup is only logged, so the download then
                            // goes ahead as if it were allowed.
                            e.printStackTrace();
                        }
                        String cookie = webView.getCookie(url);
                        ((BrowserHost) c).addDownloadRecord(url, userAgent, contentDisposition, mimetype, contentLength, cookie, "");
                    }
                }
