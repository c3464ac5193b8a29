/*
 * Encodes a WindowType as a 4-byte code equal to its ordinal plus one.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterTypeWindowType: FfiConverterRustBuffer<WindowType> {
    override fun read(buf: ByteBuffer) =
        try {
            // Code 1 selects values()[0]. A code of 0, or any code past the last entry, throws and
            // is rethrown as a RuntimeException.
            WindowType.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }

    override fun allocationSize(value: WindowType) = 4UL

    override fun write(value: WindowType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
