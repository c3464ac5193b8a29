/*
 * Delivers a captured page bitmap to the AI help view on the UI thread.
 */
package browser.ui.activities;

import android.graphics.Bitmap;

import com.norvanex.modulerainai.AiHelpView;

class AiAssistantShowTask implements Runnable {
    final AiHelpBitmapCallback callback;
    final Bitmap bitmap;

    AiAssistantShowTask(final AiHelpBitmapCallback callback, final Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Both the view and the request id must still match the activity's current ones. If either
        // differs, this bitmap is stale and is dropped.
        if (callback.homeActivity.aiHelpView == callback.aiHelpView && callback.homeActivity.aiRequestId == callback.requestId) {
            callback.aiHelpView.showAiAssistant(bitmap, callback.tab);
        }
    }
}
