package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

// Passes the object across the FFI as a cloned handle to the Rust instance.
object FfiConverterTypeCounterMetric: FfiConverter<CounterMetric, Long> {
    override fun lower(value: CounterMetric): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(handle: Long): CounterMetric {
        return CounterMetric(UniffiWithHandle, handle)
    }

    /**
     * Consumes exactly the one Long that write puts.
     */
    override fun read(buf: ByteBuffer): CounterMetric {
        return lift(buf.getLong())
    }

    /**
     * The handle is one Long written with putLong, so the size is always 8 bytes.
     */
    override fun allocationSize(value: CounterMetric) = 8UL

    override fun write(value: CounterMetric, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
