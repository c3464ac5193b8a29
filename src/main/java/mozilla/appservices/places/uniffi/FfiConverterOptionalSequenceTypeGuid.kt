/*
 * Encodes a nullable list of String as a tag byte, 0 for null and 1 otherwise, followed by the
 * FfiConverterSequenceTypeGuid encoding of the list.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalSequenceTypeGuid: FfiConverterRustBuffer<List<String>?> {
    override fun read(buf: ByteBuffer): List<String>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeGuid.read(buf)
    }

    override fun write(value: List<String>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeGuid.write(value, buf)
        }
    }

    override fun allocationSize(value: List<String>?): ULong {
        // A null list costs just the tag byte, while an empty list still adds whatever the
        // sequence converter reports for it.
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceTypeGuid.allocationSize(value)
        }
    }
}
