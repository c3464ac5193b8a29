/*
 * Passes EncryptorDecryptor objects across the boundary as 64-bit handles, and non-Impl objects
 * are kept in handleMap. read and write only move that Long through the buffer, so allocationSize
 * is a fixed 8 bytes.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeEncryptorDecryptor: FfiConverter<EncryptorDecryptor, Long> {
    internal val handleMap = UniffiHandleMap<EncryptorDecryptor>()

    override fun lower(value: EncryptorDecryptor): Long {
        if (value is EncryptorDecryptorImpl) {
            return value.uniffiCloneHandle()
        } else {
            return handleMap.insert(value)
        }
    }

    override fun lift(value: Long): EncryptorDecryptor {
        // Bit 0 chooses the source: an even handle is wrapped in a new EncryptorDecryptorImpl, and
        // an odd one is removed from handleMap.
        return if ((value and 1L) == 0L) {
            EncryptorDecryptorImpl(UniffiWithHandle, value)
        } else {
            handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): EncryptorDecryptor {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: EncryptorDecryptor) = 8UL

    override fun write(value: EncryptorDecryptor, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
