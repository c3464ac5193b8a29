/*
 * Bridge object exposed to page script: each getFatMsg call wraps the page's string in an FstEvent
 * and hands it to the default EventBus.
 */
package browser.Customizedwebview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import browser.events.FstEvent;

import org.greenrobot.eventbus.EventBus;

public class InJavaScriptLocalVellaNexAssis {
    Context mct;

    public InJavaScriptLocalVellaNexAssis(Context c) {
        mct = c;
    }

    /**
     * Called from page JavaScript; forwards the message as a sticky event.
     */
    @JavascriptInterface
    public void getFatMsg(String s) {
        FstEvent fstEvent = new FstEvent();
        fstEvent.setMsg(s);
        // Posting it sticky keeps the latest event, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(fstEvent);
    }

}
