/*
 * Converts a RecordedExperiment as its branch string followed by an optional string map, in the
 * same order for read, write and allocationSize.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRecordedExperiment : FfiConverterRustBuffer<RecordedExperiment> {
    override fun read(buf: ByteBuffer) =
        RecordedExperiment(
            branch = FfiConverterString.read(buf),
            extra = FfiConverterOptionalMapStringString.read(buf),
        )

    override fun allocationSize(value: RecordedExperiment) =
        (
            FfiConverterString.allocationSize(value.branch) +
                FfiConverterOptionalMapStringString.allocationSize(value.extra)
        )

    override fun write(value: RecordedExperiment, buf: ByteBuffer) {
        FfiConverterString.write(value.branch, buf)
        // The optional converter is used because extra may be absent, while branch uses the plain
        // string converter.
        FfiConverterOptionalMapStringString.write(value.extra, buf)
    }
}
