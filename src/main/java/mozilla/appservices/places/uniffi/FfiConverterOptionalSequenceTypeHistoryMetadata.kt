/*
 * Encodes a nullable list of HistoryMetadata as a tag byte, 0 for null and 1 otherwise, followed
 * by the FfiConverterSequenceTypeHistoryMetadata encoding.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalSequenceTypeHistoryMetadata: FfiConverterRustBuffer<List<HistoryMetadata>?> {
    override fun read(buf: ByteBuffer): List<HistoryMetadata>? {
        // The tag is consumed here before delegating, so the sequence reader starts at its own
        // data. A nonzero tag counts as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeHistoryMetadata.read(buf)
    }

    override fun write(value: List<HistoryMetadata>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeHistoryMetadata.write(value, buf)
        }
    }

    override fun allocationSize(value: List<HistoryMetadata>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceTypeHistoryMetadata.allocationSize(value)
        }
    }
}
