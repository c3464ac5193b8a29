/*
 * Stores a Method as a 4-byte integer equal to its ordinal plus one, so the first constant is
 * written as 1.
 */
package mozilla.appservices.viaduct

import java.nio.ByteBuffer

public object FfiConverterTypeMethod: FfiConverterRustBuffer<Method> {
    override fun read(buf: ByteBuffer) = try {
        Method.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: Method) = 4UL

    override fun write(value: Method, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
