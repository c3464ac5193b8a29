/*
 * Exposes the output of the inflater returned by the j7_2's v() as an InputStream. The array read
 * inflates straight into the caller's buffer, and the one-byte read reuses it with a
 * single-element array. When nothing is inflated, the result is end of stream only if the inflater
 * has no remaining input. Otherwise it is an IOException, as is any DataFormatException.
 */
package com.google.android.gms.internal.fido;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.DataFormatException;

final class g7_2 extends InputStream {
    final j7_2 a;

    @Override
    public final int read() throws IOException {
        byte[] buffer = new byte[1];
        if (read(buffer, 0, 1) == -1) {
            return -1;
        }
        // Masking maps the signed byte to 0..255 so that -1 stays free for end of stream. For
        // example, byte -1 returns 255.
        return buffer[0] & 0xFF;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            j7_2 source = this.a;
            int inflate = source.v().inflate(buffer, offset, length);
            if (inflate > 0) {
                return inflate;
            }
            // A zero-length request inflates nothing by design, so it returns 0 rather than being
            // taken for end of stream or an error.
            if (length == 0) {
                return 0;
            }
            if (source.v().getRemaining() == 0) {
                return -1;
            }
            int remaining = this.a.v().getRemaining();
            // Capacity is the digits of both numbers plus 70, the 31 and 39 characters of the two
            // fixed text pieces.
            StringBuilder sb = new StringBuilder(String.valueOf(length).length() + 70 + String.valueOf(remaining).length());
            sb.append("Read no bytes (requested up to ");
            sb.append(length);
            sb.append(") but did not reach end of stream, had ");
            sb.append(remaining);
            throw new IOException(sb.toString());
        } catch (DataFormatException e) {
            throw new IOException(e);
        }
    }

    g7_2(j7_2 source) {
        Objects.requireNonNull(source);
        this.a = source;
    }
}
