/*
 * Encodes HistogramType as a 4-byte Int of ordinal plus one, so reordering the enum constants
 * changes which wire value each one gets.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeHistogramType : FfiConverterRustBuffer<HistogramType> {
    override fun read(buf: ByteBuffer) = try {
        HistogramType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: HistogramType) = 4UL

    override fun write(value: HistogramType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
