/*
 * Converts ClientInfoMetrics to and from a flat byte buffer by handing each field, in a fixed
 * order, to the converter for its type. read rebuilds the object from positional constructor
 * arguments, and write emits the fields in the same order. allocationSize adds up the sizes of
 * those same fields. All three methods must list the fields identically, or bytes written by one
 * side are misread by the other.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

object FfiConverterTypeClientInfoMetrics : FfiConverterRustBuffer<ClientInfoMetrics> {
    /**
     * Arguments are positional, so the eleven reads follow the constructor's parameter order: five
     * plain strings, then five optional strings, then the optional long.
     */
    override fun read(buf: ByteBuffer) =
        ClientInfoMetrics(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeDatetime.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalLong.read(buf),
        )

    /**
     * This sums the per-field sizes. A field added to write but not here would make the reported
     * size smaller than what write actually puts in the buffer.
     */
    override fun allocationSize(value: ClientInfoMetrics) = (
            FfiConverterString.allocationSize(value.appBuild) +
                    FfiConverterString.allocationSize(value.appDisplayVersion) +
                    FfiConverterTypeDatetime.allocationSize(value.appBuildDate) +
                    FfiConverterString.allocationSize(value.architecture) +
                    FfiConverterString.allocationSize(value.osVersion) +
                    FfiConverterOptionalString.allocationSize(value.channel) +
                    FfiConverterOptionalString.allocationSize(value.locale) +
                    FfiConverterOptionalString.allocationSize(value.deviceManufacturer) +
                    FfiConverterOptionalString.allocationSize(value.deviceModel) +
                    FfiConverterOptionalString.allocationSize(value.androidSdkVersion) +
                    FfiConverterOptionalLong.allocationSize(value.windowsBuildNumber)
            )

    override fun write(value: ClientInfoMetrics, buf: ByteBuffer) {
        FfiConverterString.write(value.appBuild, buf)
        FfiConverterString.write(value.appDisplayVersion, buf)
        FfiConverterTypeDatetime.write(value.appBuildDate, buf)
        FfiConverterString.write(value.architecture, buf)
        FfiConverterString.write(value.osVersion, buf)
        FfiConverterOptionalString.write(value.channel, buf)
        FfiConverterOptionalString.write(value.locale, buf)
        FfiConverterOptionalString.write(value.deviceManufacturer, buf)
        FfiConverterOptionalString.write(value.deviceModel, buf)
        FfiConverterOptionalString.write(value.androidSdkVersion, buf)
        FfiConverterOptionalLong.write(value.windowsBuildNumber, buf)
    }
}
