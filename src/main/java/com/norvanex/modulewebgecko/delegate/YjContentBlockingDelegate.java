/*
 * Counts blocked tracker categories on the tab's GeckoWebTab and publishes a summary as a sticky
 * HomeActivityEvent of type YINSISETTLE. Each block event runs on a pool thread: it increments the
 * counters whose category bits are set, then rebuilds the whole message from the running totals.
 */
package com.norvanex.modulewebgecko.delegate;

import android.content.Context;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulewebgecko.GeckoWebTab;
import com.norvanex.modulewebgecko.R;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.ContentBlocking;
import org.mozilla.geckoview.GeckoSession;

public class YjContentBlockingDelegate implements ContentBlocking.Delegate {

    /**
     * The counters live on the tab, so they add up across every block event delivered to this
     * delegate.
     */
    GeckoWebTab geckoWebView;
    Context mContext;

    public YjContentBlockingDelegate(Context mct, GeckoWebTab g) {
        this.geckoWebView = g;
        this.mContext = mct;
    }

    @Override
    public void onContentBlocked(final GeckoSession session, final ContentBlocking.BlockEvent event) {
        // Calls the interface's default handling before counting.
        ContentBlocking.Delegate.super.onContentBlocked(session, event);

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each category is tested as its own bit, so one event can raise several counters.
                // For example, an event with both the AD and ANALYTIC bits increments mBlockedAds
                // and mBlockedAnalytics.
                if ((event.getAntiTrackingCategory() & 0x20) != 0) {
                    geckoWebView.mBlockedTest++;
                }
                if ((event.getAntiTrackingCategory() & ContentBlocking.AntiTracking.AD) != 0) {
                    geckoWebView.mBlockedAds++;
                }
                if ((event.getAntiTrackingCategory() & ContentBlocking.AntiTracking.ANALYTIC) != 0) {
                    geckoWebView.mBlockedAnalytics++;
                }
                if ((event.getAntiTrackingCategory() & ContentBlocking.AntiTracking.SOCIAL) != 0) {
                    geckoWebView.mBlockedSocial++;
                }
                if ((event.getAntiTrackingCategory() & ContentBlocking.AntiTracking.CONTENT) != 0) {
                    geckoWebView.mBlockedContent++;
                }
                if ((event.getAntiTrackingCategory() & ContentBlocking.AntiTracking.STP) != 0) {
                    geckoWebView.mBlockedStp++;
                }
                // Sums the test, ads, analytics, content and STP counters; a zero total posts the
                // event with empty text.
                int total = geckoWebView.mBlockedTest + geckoWebView.mBlockedAds + geckoWebView.mBlockedAnalytics + geckoWebView.mBlockedContent + geckoWebView.mBlockedStp;
                if (total == 0) {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.YINSISETTLE, ""));
                } else {
                    // Starts with the yspb_1 prefix and appends only categories with nonzero
                    // counts. Social and STP share one figure, and content is counted but never
                    // shown. Example: ads 3, analytics 0, social 1, STP 2 gives yspb_1, yspb_2,
                    // "3", then yspb_4, "3".
                    StringBuilder stringBuilder = new StringBuilder(mContext.getString(R.string.yspb_1));
                    if (geckoWebView.mBlockedAds > 0) {
                        stringBuilder.append(mContext.getString(R.string.yspb_2)).append(geckoWebView.mBlockedAds);
                    }
                    if (geckoWebView.mBlockedAnalytics > 0) {
                        stringBuilder.append(mContext.getString(R.string.yspb_3)).append(geckoWebView.mBlockedAnalytics);
                    }
                    if (geckoWebView.mBlockedSocial + geckoWebView.mBlockedStp > 0) {
                        stringBuilder.append(mContext.getString(R.string.yspb_4)).append(geckoWebView.mBlockedSocial + geckoWebView.mBlockedStp);
                    }
                    if (geckoWebView.mBlockedTest > 0) {
                        stringBuilder.append(mContext.getString(R.string.yspb_5)).append(geckoWebView.mBlockedTest);
                    }
                    // Posted sticky, so a subscriber that registers later still receives the
                    // latest summary.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.YINSISETTLE, stringBuilder.toString()));
                }
            }
        });

    }

    @Override
    public void onContentLoaded(GeckoSession session, ContentBlocking.BlockEvent event) {
        // Nothing is counted for loaded content; only the default handling runs.
        ContentBlocking.Delegate.super.onContentLoaded(session, event);
    }
}
