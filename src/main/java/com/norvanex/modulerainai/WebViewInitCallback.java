/*
 * Prepares the help popup once it is created. Media may play without a user gesture, the position
 * is set to 0 and the view is added to the owner with AiHelpView's layout params.
 * HelpWebViewClient and HelpChromeClient are then attached, and both reach the owner through this
 * callback.
 */
package com.norvanex.modulerainai;

import popup.ActionPopupHost;
import android.widget.FrameLayout;


class WebViewInitCallback implements ActionPopupHost.ActionPopupListener {

    final AiHelpView owner;

    WebViewInitCallback(AiHelpView owner) {
        this.owner = owner;
    }

    @Override
    public void onPopupCreated(ActionPopupHost popup) {
        long t0 = System.currentTimeMillis();
        long t1 = System.currentTimeMillis();
        try {
            // Any exception from this setting is swallowed so the view is still added and the
            // clients attached.
            popup.getSettings().setMediaPlaybackRequiresUserGesture(false);
        } catch (Exception ignored) {
        }

        popup.setPosition(0);

        FrameLayout.LayoutParams lp = AiHelpView.buildLayoutParams(owner);
        owner.addView(popup.getView(), lp);
        long t2 = System.currentTimeMillis();
        long t3 = System.currentTimeMillis();

        popup.setViewClient(new HelpWebViewClient(this));
        long t4 = System.currentTimeMillis();
        popup.setChromeClient(new HelpChromeClient(this));
      
    }

}
