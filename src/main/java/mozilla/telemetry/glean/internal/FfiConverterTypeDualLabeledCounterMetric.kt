/*
 * Converts DualLabeledCounterMetric objects to and from a Long handle, either passed directly
 * through lower and lift or stored as 8 bytes in a buffer by write and read.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeDualLabeledCounterMetric: FfiConverter<DualLabeledCounterMetric, Long> {
    override fun lower(value: DualLabeledCounterMetric): Long {
        return value.uniffiCloneHandle()
    }

    /**
     * Wraps the raw handle in a new object through the UniffiWithHandle constructor.
     */
    override fun lift(value: Long): DualLabeledCounterMetric {
        return DualLabeledCounterMetric(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): DualLabeledCounterMetric {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: DualLabeledCounterMetric) = 8UL

    override fun write(value: DualLabeledCounterMetric, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
