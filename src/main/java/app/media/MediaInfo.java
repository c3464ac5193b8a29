package app.media;

import android.graphics.Bitmap;

/**
 * What the media notification shows: title, artist, artwork and the playback state
 * (1 playing, 2 paused), position and duration in milliseconds (-1 unknown) and the rate.
 */
public class MediaInfo {
    public final String title;
    public final String artist;
    public final int playbackState;
    public final Bitmap artwork;
    public final long positionMs;
    public final long durationMs;
    public final float playbackRate;

    public MediaInfo(String title, String artist, int playbackState, Bitmap artwork,
                     long positionMs, long durationMs, float playbackRate) {
        this.title = title;
        this.artist = artist;
        this.playbackState = playbackState;
        this.artwork = artwork;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.playbackRate = playbackRate;
    }
}
