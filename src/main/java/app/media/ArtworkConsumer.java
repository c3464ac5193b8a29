/*
 * Receives the asynchronously loaded artwork bitmap and, on the controller's main-looper handler,
 * stores it as the artwork and refreshes the notification if the controller is still active.
 */
package app.media;

import android.graphics.Bitmap;

import org.mozilla.geckoview.GeckoResult;

/**
 * Consumer applied to the GeckoResult<Bitmap> of the metadata artwork's getBitmap().
 */
class ArtworkConsumer implements GeckoResult.Consumer<Bitmap> {
    @Override
    public void accept(Bitmap bitmap) {
        controller.handler.post(() -> {
            controller.artwork = bitmap;
            if (controller.active) controller.updateNotification();
        });
    }

    final MediaSessionController controller;
    ArtworkConsumer(MediaSessionController owner) { this.controller = owner; }
}
