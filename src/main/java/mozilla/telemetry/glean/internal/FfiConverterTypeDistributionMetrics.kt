/*
 * Serializes DistributionMetrics, whose only field is the optional string name, by passing all
 * three operations to FfiConverterOptionalString, so a null name goes through as is.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

object FfiConverterTypeDistributionMetrics: FfiConverterRustBuffer<DistributionMetrics> {
    override fun read(buf: ByteBuffer) =
        DistributionMetrics(
            FfiConverterOptionalString.read(buf),
        )

    override fun allocationSize(value: DistributionMetrics) = (
        FfiConverterOptionalString.allocationSize(value.name)
    )

    override fun write(value: DistributionMetrics, buf: ByteBuffer) {
        FfiConverterOptionalString.write(value.name, buf)
    }
}
