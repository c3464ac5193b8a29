/*
 * Passes a QuantityMetric across the boundary as a 64-bit handle.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeQuantityMetric : FfiConverter<QuantityMetric, Long> {
    /**
     * lower returns the result of uniffiCloneHandle rather than the object itself, and lift wraps
     * an incoming handle in a new QuantityMetric.
     */
    override fun lower(value: QuantityMetric) = value.uniffiCloneHandle()

    override fun lift(handle: Long) = QuantityMetric(UniffiWithHandle, handle)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: QuantityMetric) = 8UL

    override fun write(
        value: QuantityMetric,
        buf: ByteBuffer,
    ) {
        buf.putLong(this.lower(value))
    }
}
