/*
 * Serializes HistoryMigrationResult to and from a Rust buffer as four fields in a fixed order:
 * three UInt counts, then the ULong duration. read, write and allocationSize all walk the fields
 * in that same order, so they must change together.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeHistoryMigrationResult: FfiConverterRustBuffer<HistoryMigrationResult> {
    override fun read(buf: ByteBuffer): HistoryMigrationResult {
        return HistoryMigrationResult(
            numTotal = FfiConverterUInt.read(buf),
            numSucceeded = FfiConverterUInt.read(buf),
            numFailed = FfiConverterUInt.read(buf),
            totalDuration = FfiConverterULong.read(buf),
        )
    }

    /**
     * The size is the sum of the four per-field sizes, matching what write emits.
     */
    override fun allocationSize(value: HistoryMigrationResult) = (
            FfiConverterUInt.allocationSize(value.numTotal) +
            FfiConverterUInt.allocationSize(value.numSucceeded) +
            FfiConverterUInt.allocationSize(value.numFailed) +
            FfiConverterULong.allocationSize(value.totalDuration)
    )

    override fun write(value: HistoryMigrationResult, buf: ByteBuffer) {
        FfiConverterUInt.write(value.numTotal, buf)
        FfiConverterUInt.write(value.numSucceeded, buf)
        FfiConverterUInt.write(value.numFailed, buf)
        FfiConverterULong.write(value.totalDuration, buf)
    }
}
