/*
 * Moves a ManagedEncryptorDecryptor as a 64-bit handle: lift wraps a received Long in a new
 * object, and write puts lower's result into the buffer as eight bytes, which read turns back
 * through lift.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

object FfiConverterTypeManagedEncryptorDecryptor : FfiConverter<ManagedEncryptorDecryptor, Long> {
    override fun lift(value: Long): ManagedEncryptorDecryptor {
        return ManagedEncryptorDecryptor(UniffiWithHandle, value)
    }

    override fun lower(value: ManagedEncryptorDecryptor): Long {
        return value.uniffiCloneHandle()
    }

    override fun allocationSize(value: ManagedEncryptorDecryptor) = 8UL

    override fun write(value: ManagedEncryptorDecryptor, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }

    override fun read(buf: ByteBuffer): ManagedEncryptorDecryptor {
        return lift(buf.getLong())
    }
}
