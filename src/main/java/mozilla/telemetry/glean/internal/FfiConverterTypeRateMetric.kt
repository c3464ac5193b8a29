/*
 * Moves a RateMetric across as a handle: write stores the handle from lower as a single Long, and
 * read rebuilds the object through lift.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRateMetric : FfiConverter<RateMetric, Long> {
    override fun lower(value: RateMetric) = value.uniffiCloneHandle()

    override fun lift(handle: Long) = RateMetric(UniffiWithHandle, handle)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: RateMetric) = 8UL

    override fun write(
        value: RateMetric,
        buf: ByteBuffer,
    ) {
        buf.putLong(this.lower(value))
    }
}
