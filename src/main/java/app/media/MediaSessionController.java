/*
 * Turns GeckoView media-session callbacks into a system media notification. Each callback first
 * forwards to the optional delegate, then records page state (metadata, play or pause, position,
 * duration, rate) in fields and, while a session is active, posts updateNotification to a
 * main-looper handler. updateNotification fills gaps with supplier values, empty strings and the
 * app icon, then shows a playing or paused notification, or hides it when the device setting is
 * off. Artwork arrives asynchronously through ArtworkConsumer on the same handler. Activation
 * registers the MediaSession with the notification service; deactivation, stop and clear
 * unregister it and hide the notification.
 */
package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.norvanex.modulewebgecko.media.MediaNotificationService;

import java.util.function.Supplier;

import util.DeviceInfo;

import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.MediaSession;

public class MediaSessionController implements MediaSession.Delegate {

    private final Context appContext;
    /** Optional delegate that is notified of every event before it is handled here. May be null. */
    private final MediaSession.Delegate delegate;

    /**
     * Main-looper handler, package-visible so ArtworkConsumer can post its bitmap onto the same
     * thread as notification updates.
     */
    final Handler handler;

    private GeckoSession session;
    /**
     * True between onActivated and the next onDeactivated, onStop or clear; it gates every
     * notification update.
     */
    boolean active;
    /**
     * Records whether a notification is up, so a disabled setting hides it only once.
     */
    private boolean notificationShown;

    private String title;
    private String artist;
    Bitmap artwork;
    private Bitmap defaultArtwork;
    private int playbackState = 2; // 1 = playing, 2 = paused
    /**
     * -1 marks an unknown value; onActivated resets position and duration to it.
     */
    private double position = -1; // seconds
    private double duration = -1; // seconds
    private double playbackRate = 1.0;

    /** Optional fallback suppliers used when the page does not supply a value. */
    private Supplier<String> titleSupplier;
    private Supplier<String> artistSupplier;

    public MediaSessionController(Context context, MediaSession.Delegate delegate) {
        // The application context is kept for PackageManager and notification service calls.
        this.appContext = context.getApplicationContext();
        this.delegate = delegate;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /** Resolve a fallback title via the registered supplier. */
    private String resolveTitle() {
        // A throwing supplier counts as no value rather than breaking the notification.
        try {
            return titleSupplier != null ? titleSupplier.get() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Resolve a fallback artist via the registered supplier. */
    private String resolveArtist() {
        try {
            return artistSupplier != null ? artistSupplier.get() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // A BitmapDrawable's own bitmap is reused; any other drawable, or one without a bitmap, is
        // drawn into a new 256x256 ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) return bitmap;
        }

        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Total duration in milliseconds, or -1 when no valid duration is known. */
    private long durationMillis() {
        // Durations of 0 or less, or over 86400 seconds, are treated as unknown; 215.4 s gives
        // 215400 ms.
        if (duration <= 0 || duration > 86400) return -1;
        return Math.round(duration * 1000.0);
    }

    /** Fallback artwork used when the page provides none: the app icon, read
     *  lazily via PackageManager and cached. Null if it can't be read. */
    private Bitmap defaultArtwork() {
        // A failed icon read leaves defaultArtwork null, so the lookup is retried on the next
        // call.
        if (defaultArtwork != null) return defaultArtwork;
        Drawable icon = null;
        try {
            icon = appContext.getPackageManager()
                    .getApplicationIcon(appContext.getPackageName());
        } catch (Exception ignored) {}
        defaultArtwork = drawableToBitmap(icon);
        return defaultArtwork;
    }

    // ---- Description helpers: a missing title or artist reaches the
    //      notification as "" rather than null. ----

    private static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    /** Notification title: page metadata, else supplier title, else supplier
     *  artist, else "". */
    private String titleOrEmpty() {
        if (!isBlank(title)) return title;
        String t = resolveTitle();
        if (!isBlank(t)) return t;
        String a = resolveArtist();
        // The title falls back to the supplier artist, which is returned here even if it is empty.
        if (a != null) return a;
        return "";
    }

    /** Notification artist: page metadata, else supplier artist, else "". */
    private String artistOrEmpty() {
        if (!isBlank(artist)) return artist;
        String a = resolveArtist();
        if (a != null) return a;
        return "";
    }

    /** Artwork: page metadata, else the default app icon. */
    private Bitmap currentArtwork() {
        return artwork != null ? artwork : defaultArtwork();
    }

    private long positionMillis() {
        // A negative position means unknown; 12.3456 s rounds to 12346 ms.
        if (position >= 0) {
            return Math.round(position * 1000.0);
        }
        return -1;
    }

    private void scheduleUpdate() {
        // Defers updateNotification to the main-looper handler.
        handler.post(this::updateNotification);
    }

    final void updateNotification() {
        // An inactive controller never shows anything; events before onActivated only record
        // state.
        if (!active) return;
        // With the device setting off, the notification is hidden once, and state keeps being
        // recorded.
        if (!DeviceInfo.isMediaNotificationEnabled()) {
            if (notificationShown) {
                MediaNotificationService.hide(appContext);
                notificationShown = false;
            }
            return;
        }

        // A non-positive playback rate is shown as 1.0.
        MediaInfo state = new MediaInfo(
                titleOrEmpty(),
                artistOrEmpty(),
                playbackState,
                currentArtwork(),
                positionMillis(),
                durationMillis(),
                (float) (playbackRate > 0 ? playbackRate : 1.0));

        // Only state 1 shows as playing; any other value shows as paused.
        if (playbackState == 1) {
            MediaNotificationService.showPlaying(appContext, state);
        } else {
            MediaNotificationService.showPaused(appContext, state);
        }
        notificationShown = true;
    }

    /** Bind to an attached GeckoSession to receive its MediaSession events. */
    public void attach(GeckoSession session) {
        this.session = session;
        // This must be called for the controller to receive any of the callbacks below.
        session.setMediaSessionDelegate(this);
    }

    /**
     * Tear down all media state and hide the notification.
     */
    public void clear() {
        // The suppliers are dropped too, while the title, artist and artwork fields are kept.
        active = false;
        notificationShown = false;
        titleSupplier = null;
        artistSupplier = null;
        MediaNotificationService.setMediaSession(null);
        MediaNotificationService.hide(appContext);
    }

    /** Optional fallback suppliers. */
    public void setTitleSupplier(Supplier<String> titleSupplier) {
        this.titleSupplier = titleSupplier;
    }

    public void setArtistSupplier(Supplier<String> artistSupplier) {
        this.artistSupplier = artistSupplier;
    }

    // ---- GeckoView MediaSession.Delegate -------------------------------------------------

    @Override
    public void onActivated(GeckoSession session, MediaSession mediaSession) {
        if (delegate != null) delegate.onActivated(session, mediaSession);
        // Activation resets position timing but posts no update; the notification appears with the
        // next metadata, play, pause or position event.
        active = true;
        position = -1;
        duration = -1;
        playbackRate = 1.0;
        MediaNotificationService.setMediaSession(mediaSession);
    }

    @Override
    public void onDeactivated(GeckoSession session, MediaSession mediaSession) {
        if (delegate != null) delegate.onDeactivated(session, mediaSession);
        active = false;
        notificationShown = false;
        MediaNotificationService.setMediaSession(null);
        MediaNotificationService.hide(appContext);
    }

    @Override
    public void onMetadata(GeckoSession session, MediaSession mediaSession,
                           org.mozilla.geckoview.MediaSession.Metadata metadata) {
        if (delegate != null) delegate.onMetadata(session, mediaSession, metadata);
        // Title and artist are replaced even with null, which the fallbacks then cover.
        title = metadata.title;
        artist = metadata.artist;
        if (metadata.artwork != null) {
            try {
                // The 256-pixel bitmap is delivered later by ArtworkConsumer, which refreshes the
                // notification itself; until then the previous artwork, or the app icon, is shown.
                metadata.artwork.getBitmap(256).accept(new ArtworkConsumer(this));
            } catch (Throwable ignored) {
                // Artwork is optional; never fail metadata delivery over it.
            }
        } else {
            // Metadata without artwork clears the old artwork, so the app icon is used instead.
            artwork = null;
        }
        if (active) scheduleUpdate();
    }

    @Override
    public void onPlay(GeckoSession session, MediaSession mediaSession) {
        if (delegate != null) delegate.onPlay(session, mediaSession);
        playbackState = 1;
        if (active) scheduleUpdate();
    }

    @Override
    public void onPause(GeckoSession session, MediaSession mediaSession) {
        if (delegate != null) delegate.onPause(session, mediaSession);
        playbackState = 2;
        if (active) scheduleUpdate();
    }

    @Override
    public void onStop(GeckoSession session, MediaSession mediaSession) {
        if (delegate != null) delegate.onStop(session, mediaSession);
        // Stop is handled the same way as deactivation.
        active = false;
        notificationShown = false;
        MediaNotificationService.setMediaSession(null);
        MediaNotificationService.hide(appContext);
    }

    @Override
    public void onPositionState(GeckoSession session, MediaSession mediaSession,
                                MediaSession.PositionState state) {
        if (delegate != null) delegate.onPositionState(session, mediaSession, state);
        position = state.position;
        duration = state.duration;
        // Values are copied as given; durationMillis, positionMillis and the rate check filter out
        // unusable values when the notification is built.
        playbackRate = state.playbackRate;
        if (active) scheduleUpdate();
    }

    @Override
    public void onFullscreen(GeckoSession session, MediaSession mediaSession,
                             boolean enabled, MediaSession.ElementMetadata metadata) {
        if (delegate != null) delegate.onFullscreen(session, mediaSession, enabled, metadata);
        // Fullscreen handling is delegated to the default interface implementation.
        MediaSession.Delegate.super.onFullscreen(session, mediaSession, enabled, metadata);
    }
}
