package com.norvanex.modulerainai;

import com.norvanex.modulebase.events.HomeActivityEvent;

import ug.c_2;

/**
 * Sends a TOURLDECTIP event for the stored URL when run.
 */
class PostTourTipRunnable implements Runnable {

                final AiHelpView owner;
                final String url;

                PostTourTipRunnable(AiHelpView owner, String url) {
                    this.owner = owner;
                    this.url = url;
                }

                @Override
                public void run() {
                    c_2.c().m(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, url));
                }

}
