/*
 * Converts a LoginMeta to and from a ByteBuffer by passing each field in turn to its own
 * converter: a string id, four longs, then an optional long. allocationSize adds up the per-field
 * sizes, so a buffer can be sized before write is called.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

object FfiConverterTypeLoginMeta : FfiConverterRustBuffer<LoginMeta> {
    override fun read(buf: ByteBuffer): LoginMeta {
        // Named arguments here are evaluated top to bottom, so each read takes the next bytes;
        // read and write must keep the same field order.
        return LoginMeta(
            id = FfiConverterString.read(buf),
            timesUsed = FfiConverterLong.read(buf),
            timeCreated = FfiConverterLong.read(buf),
            timeLastUsed = FfiConverterLong.read(buf),
            timePasswordChanged = FfiConverterLong.read(buf),
            timeLastBreachAlertDismissed = FfiConverterOptionalLong.read(buf),
        )
    }

    override fun allocationSize(value: LoginMeta) = (
            FfiConverterString.allocationSize(value.id) +
                FfiConverterLong.allocationSize(value.timesUsed) +
                FfiConverterLong.allocationSize(value.timeCreated) +
                FfiConverterLong.allocationSize(value.timeLastUsed) +
                FfiConverterLong.allocationSize(value.timePasswordChanged) +
                FfiConverterOptionalLong.allocationSize(value.timeLastBreachAlertDismissed)
    )

    override fun write(value: LoginMeta, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterLong.write(value.timesUsed, buf)
        FfiConverterLong.write(value.timeCreated, buf)
        FfiConverterLong.write(value.timeLastUsed, buf)
        FfiConverterLong.write(value.timePasswordChanged, buf)
        FfiConverterOptionalLong.write(value.timeLastBreachAlertDismissed, buf)
    }
}
