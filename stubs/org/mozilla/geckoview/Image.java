// Stand-in for GeckoView's Image (Mozilla GeckoView, not served): extensions carry no icon data here.
package org.mozilla.geckoview;

import android.graphics.Bitmap;

public class Image {
    Image() {
    }

    public GeckoResult<Bitmap> getBitmap(int size) {
        GeckoResult<Bitmap> r = new GeckoResult<>();
        r.completeExceptionally(new IllegalStateException("no image data"));
        return r;
    }
}
