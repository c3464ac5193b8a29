/*
 * Passes EventMetric objects across as a Long handle, directly via lower and lift or as 8 bytes in
 * a buffer via write and read.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeEventMetric: FfiConverter<EventMetric, Long> {
    override fun lower(value: EventMetric): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): EventMetric {
        return EventMetric(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): EventMetric {
        return lift(buf.getLong())
    }

    /**
     * Fixed at 8 because write stores exactly one Long from lower.
     */
    override fun allocationSize(value: EventMetric) = 8UL

    override fun write(value: EventMetric, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
