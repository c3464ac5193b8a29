package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

// Passes the object across the FFI as a cloned handle to the Rust instance.
object FfiConverterTypeDatetimeMetric: FfiConverter<DatetimeMetric, Long> {
    override fun lower(value: DatetimeMetric): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(handle: Long): DatetimeMetric {
        return DatetimeMetric(UniffiWithHandle, handle)
    }

    /**
     * Consumes the 8-byte handle that write put with putLong.
     */
    override fun read(buf: ByteBuffer): DatetimeMetric {
        return lift(buf.getLong())
    }

    /**
     * One Long handle, so always 8 bytes whatever the metric holds.
     */
    override fun allocationSize(value: DatetimeMetric) = 8UL

    override fun write(value: DatetimeMetric, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
