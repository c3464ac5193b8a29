/*
 * When run, posts a TOURLDECTIP HomeActivityEvent carrying the URL on the default EventBus. The
 * code that schedules it decides the timing.
 */
package com.norvanex.modulerainai;

import org.greenrobot.eventbus.EventBus;
import com.norvanex.modulebase.events.HomeActivityEvent;


class PostTourTipRunnable implements Runnable {

                final AiHelpView owner;
                final String url;

                PostTourTipRunnable(AiHelpView owner, String url) {
                    this.owner = owner;
                    this.url = url;
                }

                @Override
                public void run() {
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, url));
                }

}
