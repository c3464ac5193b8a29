/*
 * Moves a CustomDistributionMetric across the FFI as one Long. lower obtains a fresh handle from
 * the object, lift wraps a handle in a new object, and read and write carry that Long through the
 * buffer.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

// Passes the object across the FFI as a cloned handle to the Rust instance.
object FfiConverterTypeCustomDistributionMetric: FfiConverter<CustomDistributionMetric, Long> {
    override fun lower(value: CustomDistributionMetric): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(handle: Long): CustomDistributionMetric {
        return CustomDistributionMetric(UniffiWithHandle, handle)
    }

    override fun read(buf: ByteBuffer): CustomDistributionMetric {
        return lift(buf.getLong())
    }

    /**
     * Eight bytes: exactly the one Long that write puts and read gets.
     */
    override fun allocationSize(value: CustomDistributionMetric) = 8UL

    override fun write(value: CustomDistributionMetric, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
