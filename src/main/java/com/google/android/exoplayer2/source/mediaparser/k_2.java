package com.google.android.exoplayer2.source.mediaparser;

import android.media.MediaParser;

/** Implements API casting methods for {@link MediaParser.InputReader}. */
public final class k_2 {

  /**
   * Casts a {@code Object} to a {@link MediaParser.InputReader}.
   *
   * @param object The object to be cast.
   * @return The object cast as a {@link MediaParser.InputReader}.
   */
  public static MediaParser.InputReader a(Object object) {
    // Cast Object to MediaParser.InputReader.
    return (MediaParser.InputReader) object;
  }
}
