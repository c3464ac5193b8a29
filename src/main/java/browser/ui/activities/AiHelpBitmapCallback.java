/*
 * Receives a bitmap from a web tab and passes it to AiAssistantShowTask. The task also gets the
 * view, request id and tab that were captured when this callback was created.
 */
package browser.ui.activities;

import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import android.graphics.Bitmap;

import com.norvanex.modulerainai.AiHelpView;


class AiHelpBitmapCallback implements YjWebViewImpls.Callbackinterface {
    final HomeActivity homeActivity;
    final AiHelpView aiHelpView;
    final int requestId;
    final YjWebViewImpls tab;

    AiHelpBitmapCallback(final HomeActivity activity, final AiHelpView aiHelpView, final int requestId, final YjWebViewImpls tab) {
        this.homeActivity = activity;
        this.aiHelpView = aiHelpView;
        this.requestId = requestId;
        this.tab = tab;
    }

    @Override
    public void callbackfun(Bitmap bitmap) {
        // Posting through runOnUiThread makes the staleness check and the view update run on the
        // UI thread, whichever thread calls back.
        homeActivity.runOnUiThread(new AiAssistantShowTask(this, bitmap));
    }

}
