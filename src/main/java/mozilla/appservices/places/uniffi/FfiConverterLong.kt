/*
 * Passes Long values through unchanged when lifting or lowering, and stores each one as eight
 * bytes in a ByteBuffer, which allocationSize reports whatever the value.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterLong: FfiConverter<Long, Long> {
    override fun lift(value: Long): Long {
        return value
    }

    override fun read(buf: ByteBuffer): Long {
        return buf.getLong()
    }

    override fun lower(value: Long): Long {
        return value
    }

    override fun write(value: Long, buf: ByteBuffer) {
        buf.putLong(value)
    }

    override fun allocationSize(value: Long): ULong {
        return 8UL
    }
}
