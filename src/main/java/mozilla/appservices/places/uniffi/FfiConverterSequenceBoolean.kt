/*
 * Encodes a list of Boolean as a four-byte Int count followed by each element in order through
 * FfiConverterBoolean.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterSequenceBoolean: FfiConverterRustBuffer<List<Boolean>> {
    override fun read(buf: ByteBuffer): List<Boolean> {
        // The count read first decides how many elements are pulled from the buffer, which
        // advances past each one.
        val len = buf.getInt()
        return List<Boolean>(len) {
            FfiConverterBoolean.read(buf)
        }
    }

    override fun write(value: List<Boolean>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterBoolean.write(it, buf)
        }
    }

    override fun allocationSize(value: List<Boolean>): ULong {
        // This covers the Int count written first, so an empty list totals exactly 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterBoolean.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }
}
