/*
 * Converts a PingRateLimit to and from a byte buffer as its two fields laid out back to back, with
 * no tag or length prefix.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingRateLimit : FfiConverterRustBuffer<PingRateLimit> {
    override fun read(buf: ByteBuffer) =
        PingRateLimit(
            secondsPerInterval = FfiConverterULong.read(buf),
            pingsPerInterval = FfiConverterUInt.read(buf),
        )

    override fun allocationSize(value: PingRateLimit) =
        (
            FfiConverterULong.allocationSize(value.secondsPerInterval) +
                FfiConverterUInt.allocationSize(value.pingsPerInterval)
        )

    /**
     * The write order must match the order read consumes: interval seconds first, then the ping
     * count.
     */
    override fun write(value: PingRateLimit, buf: ByteBuffer) {
        FfiConverterULong.write(value.secondsPerInterval, buf)
        FfiConverterUInt.write(value.pingsPerInterval, buf)
    }
}
