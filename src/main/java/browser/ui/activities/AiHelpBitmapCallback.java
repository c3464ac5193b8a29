package browser.ui.activities;

import android.graphics.Bitmap;

import com.norvanex.modulerainai.AiHelpView;

import web.callbacks.BrowserTab;

/**
 * Receives a tab screenshot and hands it to the UI thread together with the request id it was
 * started with.
 */
class AiHelpBitmapCallback implements BrowserTab.ScreenshotCallback {
    final HomeActivity homeActivity;
    final AiHelpView aiHelpView;
    final int requestId;
    final BrowserTab tab;

    AiHelpBitmapCallback(final HomeActivity activity, final AiHelpView aiHelpView, final int requestId, final BrowserTab tab) {
        this.homeActivity = activity;
        this.aiHelpView = aiHelpView;
        this.requestId = requestId;
        this.tab = tab;
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        // The capture may arrive off the UI thread, so showing the assistant is posted to the UI
        // thread.
        homeActivity.runOnUiThread(new AiAssistantShowTask(this, bitmap));
    }

}
