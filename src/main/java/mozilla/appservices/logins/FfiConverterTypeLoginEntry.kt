/*
 * Serializes a LoginEntry to and from a byte buffer. A LoginEntry holds the seven user-facing
 * fields of a login, without the id, usage count or timestamps that Login adds. read, write and
 * allocationSize list the fields in one shared order with no tags between them, so a change to one
 * method must be mirrored in the other two.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeLoginEntry: FfiConverterRustBuffer<LoginEntry> {
    override fun read(buf: ByteBuffer): LoginEntry {
        return LoginEntry(
            origin = FfiConverterString.read(buf),
            httpRealm = FfiConverterOptionalString.read(buf),
            formActionOrigin = FfiConverterOptionalString.read(buf),
            usernameField = FfiConverterString.read(buf),
            passwordField = FfiConverterString.read(buf),
            password = FfiConverterString.read(buf),
            username = FfiConverterString.read(buf),
        )
    }

    /**
     * Each string counts as 4 bytes plus 3 per UTF-16 unit, so an origin of 19 characters reserves
     * 61 bytes even if it encodes to fewer.
     */
    override fun allocationSize(value: LoginEntry) = (
            FfiConverterString.allocationSize(value.origin)
            + FfiConverterOptionalString.allocationSize(value.httpRealm)
            + FfiConverterOptionalString.allocationSize(value.formActionOrigin)
            + FfiConverterString.allocationSize(value.usernameField)
            + FfiConverterString.allocationSize(value.passwordField)
            + FfiConverterString.allocationSize(value.password)
            + FfiConverterString.allocationSize(value.username)
    )

    override fun write(value: LoginEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.origin, buf)
        FfiConverterOptionalString.write(value.httpRealm, buf)
        FfiConverterOptionalString.write(value.formActionOrigin, buf)
        FfiConverterString.write(value.usernameField, buf)
        FfiConverterString.write(value.passwordField, buf)
        FfiConverterString.write(value.password, buf)
        FfiConverterString.write(value.username, buf)
    }
}
