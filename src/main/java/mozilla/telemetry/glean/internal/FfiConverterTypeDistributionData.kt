/*
 * Serializes DistributionData as its map of Long to Long values, followed by the sum and the
 * count, each of which is handled by FfiConverterLong.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

object FfiConverterTypeDistributionData: FfiConverterRustBuffer<DistributionData> {
    override fun read(buf: ByteBuffer) =
        DistributionData(
            FfiConverterMapLongLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
        )

    override fun allocationSize(value: DistributionData) = (
        FfiConverterMapLongLong.allocationSize(value.values) +
        FfiConverterLong.allocationSize(value.sum) +
        FfiConverterLong.allocationSize(value.count)
    )

    /**
     * The map is written first, so read must consume all of it before it reaches sum and count.
     */
    override fun write(value: DistributionData, buf: ByteBuffer) {
        FfiConverterMapLongLong.write(value.values, buf)
        FfiConverterLong.write(value.sum, buf)
        FfiConverterLong.write(value.count, buf)
    }
}
