// Stand-in for GeckoView's MediaSession (Mozilla GeckoView, not served): no media plays, so controls do nothing.
package org.mozilla.geckoview;

public class MediaSession {
    public void play() {
    }

    public void pause() {
    }

    public static class Metadata {
        public String title;
        public String artist;
        public Image artwork;
    }

    public static class ElementMetadata {
        public String source;
        public long width;
        public long height;
    }

    public static class PositionState {
        public double duration;
        public double playbackRate;
        public double position;
    }

    public interface Delegate {
        default void onActivated(GeckoSession session, MediaSession mediaSession) {
        }

        default void onDeactivated(GeckoSession session, MediaSession mediaSession) {
        }

        default void onMetadata(GeckoSession session, MediaSession mediaSession, Metadata meta) {
        }

        default void onFeatures(GeckoSession session, MediaSession mediaSession, long features) {
        }

        default void onPlay(GeckoSession session, MediaSession mediaSession) {
        }

        default void onPause(GeckoSession session, MediaSession mediaSession) {
        }

        default void onStop(GeckoSession session, MediaSession mediaSession) {
        }

        default void onPositionState(GeckoSession session, MediaSession mediaSession, PositionState state) {
        }

        default void onFullscreen(GeckoSession session, MediaSession mediaSession, boolean enabled, ElementMetadata meta) {
        }
    }
}
