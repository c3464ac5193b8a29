/*
 * Carries a ULong as a signed 64-bit Long with the same bits.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterULong: FfiConverter<ULong, Long> {
    /**
     * This reinterprets the bits, so -1L lifts to 18446744073709551615, and lower turns that back
     * into -1L.
     */
    override fun lift(value: Long): ULong {
        return value.toULong()
    }

    override fun read(buf: ByteBuffer): ULong {
        return lift(buf.getLong())
    }

    override fun lower(value: ULong): Long {
        return value.toLong()
    }

    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(value.toLong())
    }
}
