/*
 * Serializes a Login record field by field into a byte buffer and back, with the String, Long and
 * optional converters handling each field. read, write and allocationSize must visit the thirteen
 * fields in the same order, because the buffer carries no field names or tags. Reordering fields
 * in one method alone would shift every later field. allocationSize adds up each field's own
 * bound, and strings are reserved at 4 bytes plus 3 per UTF-16 unit, so the result is an upper
 * limit rather than the exact number of bytes written.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeLogin: FfiConverterRustBuffer<Login> {
    override fun read(buf: ByteBuffer): Login {
        // Kotlin evaluates named arguments in the order they are written, and that order keeps
        // this sequence of reads aligned with write below.
        return Login(
            id = FfiConverterString.read(buf),
            timesUsed = FfiConverterLong.read(buf),
            timeCreated = FfiConverterLong.read(buf),
            timeLastUsed = FfiConverterLong.read(buf),
            timePasswordChanged = FfiConverterLong.read(buf),
            timeLastBreachAlertDismissed = FfiConverterOptionalLong.read(buf),
            origin = FfiConverterString.read(buf),
            httpRealm = FfiConverterOptionalString.read(buf),
            formActionOrigin = FfiConverterOptionalString.read(buf),
            usernameField = FfiConverterString.read(buf),
            passwordField = FfiConverterString.read(buf),
            password = FfiConverterString.read(buf),
            username = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: Login) = (
            FfiConverterString.allocationSize(value.id)
            + FfiConverterLong.allocationSize(value.timesUsed)
            + FfiConverterLong.allocationSize(value.timeCreated)
            + FfiConverterLong.allocationSize(value.timeLastUsed)
            + FfiConverterLong.allocationSize(value.timePasswordChanged)
            + FfiConverterOptionalLong.allocationSize(value.timeLastBreachAlertDismissed)
            + FfiConverterString.allocationSize(value.origin)
            + FfiConverterOptionalString.allocationSize(value.httpRealm)
            + FfiConverterOptionalString.allocationSize(value.formActionOrigin)
            + FfiConverterString.allocationSize(value.usernameField)
            + FfiConverterString.allocationSize(value.passwordField)
            + FfiConverterString.allocationSize(value.password)
            + FfiConverterString.allocationSize(value.username)
    )

    override fun write(value: Login, buf: ByteBuffer) {
        FfiConverterString.write(value.id, buf)
        FfiConverterLong.write(value.timesUsed, buf)
        FfiConverterLong.write(value.timeCreated, buf)
        FfiConverterLong.write(value.timeLastUsed, buf)
        FfiConverterLong.write(value.timePasswordChanged, buf)
        // timeLastBreachAlertDismissed, httpRealm and formActionOrigin can be null, so they go
        // through the optional converters rather than the plain Long and String ones.
        FfiConverterOptionalLong.write(value.timeLastBreachAlertDismissed, buf)
        FfiConverterString.write(value.origin, buf)
        FfiConverterOptionalString.write(value.httpRealm, buf)
        FfiConverterOptionalString.write(value.formActionOrigin, buf)
        FfiConverterString.write(value.usernameField, buf)
        FfiConverterString.write(value.passwordField, buf)
        FfiConverterString.write(value.password, buf)
        FfiConverterString.write(value.username, buf)
    }
}
