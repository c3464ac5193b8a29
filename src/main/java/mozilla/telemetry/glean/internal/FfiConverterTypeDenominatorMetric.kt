package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

// Passes the object across the FFI as a cloned handle to the Rust instance.
object FfiConverterTypeDenominatorMetric: FfiConverter<DenominatorMetric, Long> {
    override fun lower(value: DenominatorMetric): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(handle: Long): DenominatorMetric {
        return DenominatorMetric(UniffiWithHandle, handle)
    }

    override fun read(buf: ByteBuffer): DenominatorMetric {
        return lift(buf.getLong())
    }

    /**
     * The handle is a single Long, so the size is fixed at 8 bytes.
     */
    override fun allocationSize(value: DenominatorMetric) = 8UL

    override fun write(value: DenominatorMetric, buf: ByteBuffer) {
        // Writes the cloned handle from lower, not the object's own handle.
        buf.putLong(lower(value))
    }
}
