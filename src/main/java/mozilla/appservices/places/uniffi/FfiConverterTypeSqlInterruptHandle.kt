/*
 * Moves a SqlInterruptHandle across the boundary as a single Long: write stores lower(value) with
 * putLong and read takes one long back through lift, which is why allocationSize is a constant 8.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeSqlInterruptHandle: FfiConverter<SqlInterruptHandle, Long> {

    override fun lower(value: SqlInterruptHandle): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): SqlInterruptHandle {
        return SqlInterruptHandle(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): SqlInterruptHandle {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: SqlInterruptHandle) = 8UL

    override fun write(value: SqlInterruptHandle, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
