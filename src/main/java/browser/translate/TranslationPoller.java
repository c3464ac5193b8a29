/*
 * Keeps the page translation in step with the visible web view by re-posting itself on
 * controller.mainHandler every 1500 ms while the translation bar is shown. A new web view or URL
 * hands off to translatePage and ends this run without a repost. Pages using the bridge get a
 * "sync" command; others are asked by script for newly added text, which is parsed and passed to
 * translateItems.
 */
package browser.translate;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import android.text.TextUtils;

import java.util.List;


// 定时检查当前页面变化，并收集新出现的文本进行翻译
class TranslationPoller implements Runnable {
        final WebTranslateController controller;

        TranslationPoller(WebTranslateController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // A hidden bar ends the loop, since nothing is re-posted.
            if (!controller.isBarShown()) return;
            final YjWebViewImpls webView = controller.getCurrentWebView();
            if (!controller.canTranslate(webView)) {
                controller.mainHandler.postDelayed(this, 1500L);
                return;
            }
            final String url = controller.currentUrlOf(webView);
            if (webView != controller.webView) {
                controller.webView = webView;
                controller.pageUrl = url;
                controller.translatePage();
                return;
            }
            if (!TextUtils.equals(url, controller.pageUrl)) {
                controller.pageUrl = url;
                controller.translatePage();
                return;
            }
            if (controller.showingOriginal) {
                controller.mainHandler.postDelayed(this, 1500L);
                return;
            }
            if (controller.usesBridge(webView)) {
                controller.sendBridgeCommand(webView, "sync");
                controller.mainHandler.postDelayed(this, 1500L);
                return;
            }
            // active keeps one script call in flight; the requestId snapshot lets a result be
            // dropped if a newer request started meanwhile.
            if (!controller.translating && !controller.active) {
                controller.active = true;
                final int token = controller.requestId;
                controller.evaluateScript(webView,
                        "window.__rainseeTranslate?window.__rainseeTranslate.collectNew():'__RAINSEE_TRANSLATE_MISSING__'",
                        result -> {
                    controller.active = false;
                    if (token != controller.requestId) return;
                    // The marker string means the page script is not installed, so the whole page
                    // is translated again.
                    if ("__RAINSEE_TRANSLATE_MISSING__".equals(result)) {
                        controller.translatePage();
                        return;
                    }
                    if (controller.showingOriginal) return;
                    List items = controller.parseItems(result);
                    if (!items.isEmpty()) {
                        controller.translateItems(webView, items, token, false);
                    }
                });
            }
            // Re-posted even while a script call is pending, so the next run skips collection if
            // it is still active or translating.
            controller.mainHandler.postDelayed(this, 1500L);
        }
    }
