/*
 * Serializes InternalConfiguration field by field into a buffer and rebuilds it from one, with no
 * tags or field names, so position alone identifies each field. read passes the seventeen decoded
 * values to the constructor positionally, and write emits them in the same sequence.
 * allocationSize sums each field converter's reported size so the buffer can be allocated before
 * write. Each field delegates to the converter for its type, including optional, map and unsigned
 * variants.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeInternalConfiguration: FfiConverterRustBuffer<InternalConfiguration> {
    override fun read(buf: ByteBuffer): InternalConfiguration {
        // The argument order must match the constructor's parameter order and the order write
        // uses. Swapping the reads of useCoreMps and trimDataToRegisteredPings would not fail but
        // would silently exchange their values, while a misplaced string or optional read would
        // misalign every later field.
        return InternalConfiguration(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalUInt.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeLevelFilter.read(buf),
            FfiConverterOptionalTypePingRateLimit.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterMapStringSequenceString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Must cover exactly the fields write emits; a field left out here would understate the space
     * write needs.
     */
    override fun allocationSize(value: InternalConfiguration): ULong = (
        FfiConverterString.allocationSize(value.dataPath)
        + FfiConverterString.allocationSize(value.applicationId)
        + FfiConverterString.allocationSize(value.languageBindingName)
        + FfiConverterBoolean.allocationSize(value.uploadEnabled)
        + FfiConverterOptionalUInt.allocationSize(value.maxEvents)
        + FfiConverterBoolean.allocationSize(value.delayPingLifetimeIo)
        + FfiConverterString.allocationSize(value.appBuild)
        + FfiConverterBoolean.allocationSize(value.useCoreMps)
        + FfiConverterBoolean.allocationSize(value.trimDataToRegisteredPings)
        + FfiConverterOptionalTypeLevelFilter.allocationSize(value.logLevel)
        + FfiConverterOptionalTypePingRateLimit.allocationSize(value.rateLimit)
        + FfiConverterBoolean.allocationSize(value.enableEventTimestamps)
        + FfiConverterOptionalString.allocationSize(value.experimentationId)
        + FfiConverterBoolean.allocationSize(value.enableInternalPings)
        + FfiConverterMapStringSequenceString.allocationSize(value.pingSchedule)
        + FfiConverterULong.allocationSize(value.pingLifetimeThreshold)
        + FfiConverterULong.allocationSize(value.pingLifetimeMaxTime)
    )

    override fun write(value: InternalConfiguration, buf: ByteBuffer) {
        // Adding a field means inserting its write, its read and its size term at the same
        // position in all three methods.
        FfiConverterString.write(value.dataPath, buf)
        FfiConverterString.write(value.applicationId, buf)
        FfiConverterString.write(value.languageBindingName, buf)
        FfiConverterBoolean.write(value.uploadEnabled, buf)
        FfiConverterOptionalUInt.write(value.maxEvents, buf)
        FfiConverterBoolean.write(value.delayPingLifetimeIo, buf)
        FfiConverterString.write(value.appBuild, buf)
        FfiConverterBoolean.write(value.useCoreMps, buf)
        FfiConverterBoolean.write(value.trimDataToRegisteredPings, buf)
        FfiConverterOptionalTypeLevelFilter.write(value.logLevel, buf)
        FfiConverterOptionalTypePingRateLimit.write(value.rateLimit, buf)
        FfiConverterBoolean.write(value.enableEventTimestamps, buf)
        FfiConverterOptionalString.write(value.experimentationId, buf)
        FfiConverterBoolean.write(value.enableInternalPings, buf)
        FfiConverterMapStringSequenceString.write(value.pingSchedule, buf)
        FfiConverterULong.write(value.pingLifetimeThreshold, buf)
        FfiConverterULong.write(value.pingLifetimeMaxTime, buf)
    }
}
