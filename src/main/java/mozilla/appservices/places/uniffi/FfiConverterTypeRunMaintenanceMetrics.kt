/*
 * Serializes RunMaintenanceMetrics as three fields in order: the prunedVisits flag, then the
 * database sizes before and after.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeRunMaintenanceMetrics : FfiConverterRustBuffer<RunMaintenanceMetrics> {
    /**
     * Fields are read in the order write emits them; swapping the two size reads would silently
     * exchange dbSizeBefore and dbSizeAfter, since both use the same converter and layout.
     */
    override fun read(buf: ByteBuffer): RunMaintenanceMetrics = RunMaintenanceMetrics(
            prunedVisits = FfiConverterBoolean.read(buf),
            dbSizeBefore = FfiConverterUInt.read(buf),
            dbSizeAfter = FfiConverterUInt.read(buf),
    )

    override fun allocationSize(value: RunMaintenanceMetrics) = (
            FfiConverterBoolean.allocationSize(value.prunedVisits)
                    + FfiConverterUInt.allocationSize(value.dbSizeBefore)
                    + FfiConverterUInt.allocationSize(value.dbSizeAfter)
            )

    override fun write(value: RunMaintenanceMetrics, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.prunedVisits, buf)
        FfiConverterUInt.write(value.dbSizeBefore, buf)
        FfiConverterUInt.write(value.dbSizeAfter, buf)
    }
}
