package com.google.android.exoplayer2.source.mediaparser;

import android.media.MediaParser;

import java.io.IOException;

/** Implements API interaction with {@link MediaParser.InputReader}. */
public final class l_2 {

  /** Wraps {@link MediaParser.InputReader#read}. */
  public static int a(MediaParser.InputReader inputReader, byte[] target, int offset, int length)
      throws IOException {
    // Returns what the reader returns, so callers must handle short reads and its end-of-input
    // value.
    return inputReader.read(target, offset, length);
  }
}
