/*
 * Encodes a nullable HistoryMetadata as a tag byte, 0 for null and 1 otherwise, followed by the
 * FfiConverterTypeHistoryMetadata encoding.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalTypeHistoryMetadata: FfiConverterRustBuffer<HistoryMetadata?> {
    override fun read(buf: ByteBuffer): HistoryMetadata? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeHistoryMetadata.read(buf)
    }

    override fun write(value: HistoryMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeHistoryMetadata.write(value, buf)
        }
    }

    override fun allocationSize(value: HistoryMetadata?): ULong {
        // Null writes only the tag, so its size is exactly 1 byte.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeHistoryMetadata.allocationSize(value)
        }
    }
}
