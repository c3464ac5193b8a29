/*
 * Encodes a nullable Int as a one-byte tag, followed by the four-byte Int from FfiConverterInt
 * only when present. A null therefore takes 1 byte and any value takes 5.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalInt: FfiConverterRustBuffer<Int?> {
    override fun read(buf: ByteBuffer): Int? {
        // Only a zero tag means null, so any other tag byte is treated as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterInt.read(buf)
    }

    override fun write(value: Int?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterInt.write(value, buf)
        }
    }

    override fun allocationSize(value: Int?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterInt.allocationSize(value)
        }
    }
}
