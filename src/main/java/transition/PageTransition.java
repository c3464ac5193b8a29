package transition;

import android.content.Context;
import android.view.View;

import web.callbacks.BrowserHost;

/**
 * The page slide used when swiping to the next or previous tab.
 */
public class PageTransition {

    private final Context context;

    private PageTransition(Context context) {
        this.context = context;
    }

    public static PageTransition get(Context context) {
        return new PageTransition(context);
    }

    // Ends the slide: the page shown now sits in place again.
    public void finish() {
        if (!(context instanceof BrowserHost)) return;
        View page = ((BrowserHost) context).getCurrentTab().getView();
        page.setTranslationX(0);
        page.setVisibility(View.VISIBLE);
    }
}
