// Stand-in for GeckoView's GeckoView widget (Mozilla GeckoView, not served): a plain FrameLayout holding a session.
package org.mozilla.geckoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

public class GeckoView extends FrameLayout {
    private GeckoSession session;

    public GeckoView(Context context) {
        super(context);
    }

    public void setSession(GeckoSession session) {
        this.session = session;
    }

    public GeckoSession getSession() {
        return session;
    }

    public GeckoSession releaseSession() {
        GeckoSession s = session;
        session = null;
        return s;
    }

    // nothing is rendered, so the capture is a blank bitmap of the view size
    public GeckoResult<Bitmap> capturePixels() {
        return GeckoResult.fromValue(Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888));
    }

    // Nothing is painted here, so the cover colour simply stays as the background.
    public void coverUntilFirstPaint(int color) {
        setBackgroundColor(color);
    }
}
