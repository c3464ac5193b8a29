/*
 * Passes KeyManager objects as 64-bit handles. A KeyManagerImpl passes a cloned handle, and any
 * other implementation is inserted into handleMap. read and write move that Long, so
 * allocationSize is 8.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeKeyManager: FfiConverter<KeyManager, Long> {
    internal val handleMap = UniffiHandleMap<KeyManager>()

    override fun lower(value: KeyManager): Long {
        if (value is KeyManagerImpl) {
            return value.uniffiCloneHandle()
        } else {
            return handleMap.insert(value)
        }
    }

    override fun lift(value: Long): KeyManager {
        // An even handle is wrapped in KeyManagerImpl, and an odd one is removed from handleMap.
        return if ((value and 1L) == 0L) {
            KeyManagerImpl(UniffiWithHandle, value)
        } else {
            handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): KeyManager {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: KeyManager) = 8UL

    override fun write(value: KeyManager, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
