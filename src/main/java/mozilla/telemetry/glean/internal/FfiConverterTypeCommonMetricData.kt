/*
 * Serializes CommonMetricData field by field: category and name as strings, sendInPings as a
 * string sequence, then lifetime, the disabled flag and an optional dynamic label, each through
 * its own converter. read, write and allocationSize walk the fields in that same order. The buffer
 * carries no field names, so the order alone identifies each value.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

object FfiConverterTypeCommonMetricData: FfiConverterRustBuffer<CommonMetricData> {
    override fun read(buf: ByteBuffer) =
        CommonMetricData(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterTypeLifetime.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeDynamicLabelType.read(buf),
        )

    override fun allocationSize(value: CommonMetricData) = (
        FfiConverterString.allocationSize(value.category) +
        FfiConverterString.allocationSize(value.name) +
        FfiConverterSequenceString.allocationSize(value.sendInPings) +
        FfiConverterTypeLifetime.allocationSize(value.lifetime) +
        FfiConverterBoolean.allocationSize(value.disabled) +
        FfiConverterOptionalTypeDynamicLabelType.allocationSize(value.dynamicLabel)
    )

    /**
     * dynamicLabel goes through the optional converter, so a null label is accepted here.
     */
    override fun write(value: CommonMetricData, buf: ByteBuffer) {
        FfiConverterString.write(value.category, buf)
        FfiConverterString.write(value.name, buf)
        FfiConverterSequenceString.write(value.sendInPings, buf)
        FfiConverterTypeLifetime.write(value.lifetime, buf)
        FfiConverterBoolean.write(value.disabled, buf)
        FfiConverterOptionalTypeDynamicLabelType.write(value.dynamicLabel, buf)
    }
}
