/*
 * Passes Int values through unchanged when lifting or lowering, and stores each one as four bytes
 * in a ByteBuffer, which allocationSize reports whatever the value.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterInt: FfiConverter<Int, Int> {
    override fun lift(value: Int): Int {
        return value
    }

    override fun read(buf: ByteBuffer): Int {
        return buf.getInt()
    }

    override fun lower(value: Int): Int {
        return value
    }

    override fun write(value: Int, buf: ByteBuffer) {
        buf.putInt(value)
    }

    override fun allocationSize(value: Int): ULong {
        return 4UL
    }
}
