/*
 * Serializes LoginsDeletionMetrics as two unsigned 64-bit counts, localDeleted then mirrorDeleted,
 * each through FfiConverterULong. write and read must keep this order, and allocationSize sums the
 * two field sizes, which comes to 16 bytes because FfiConverterULong reports eight per value.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

object FfiConverterTypeLoginsDeletionMetrics : FfiConverterRustBuffer<LoginsDeletionMetrics> {
    override fun read(buf: ByteBuffer): LoginsDeletionMetrics {
        return LoginsDeletionMetrics(
            localDeleted = FfiConverterULong.read(buf),
            mirrorDeleted = FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: LoginsDeletionMetrics) = (
            FfiConverterULong.allocationSize(value.localDeleted) +
                FfiConverterULong.allocationSize(value.mirrorDeleted)
    )

    override fun write(value: LoginsDeletionMetrics, buf: ByteBuffer) {
        FfiConverterULong.write(value.localDeleted, buf)
        FfiConverterULong.write(value.mirrorDeleted, buf)
    }
}
