/*
 * Passes a StringListMetric across as one 64-bit handle: lower and write give the handle from
 * uniffiCloneHandle, while lift and read wrap a handle in a new object.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeStringListMetric : FfiConverter<StringListMetric, Long> {
    override fun lower(value: StringListMetric) = value.uniffiCloneHandle()

    override fun lift(handle: Long) = StringListMetric(UniffiWithHandle, handle)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: StringListMetric) = 8UL

    override fun write(
        value: StringListMetric,
        buf: ByteBuffer,
    ) {
        buf.putLong(this.lower(value))
    }
}
