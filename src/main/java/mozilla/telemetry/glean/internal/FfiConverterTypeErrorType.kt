/*
 * Encodes ErrorType as a 4-byte Int equal to its ordinal plus one, and decodes it back.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeErrorType : FfiConverterRustBuffer<ErrorType> {
    override fun read(buf: ByteBuffer) = try {
        // Wire value 1 maps to the first constant; 0, negatives or values past the count throw.
        ErrorType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ErrorType) = 4UL

    override fun write(value: ErrorType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
