/*
 * Moves a StaticKeyManager as a 64-bit handle: write stores the Long from uniffiCloneHandle() in
 * eight bytes, and read lifts such a Long into a new StaticKeyManager.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

object FfiConverterTypeStaticKeyManager : FfiConverter<StaticKeyManager, Long> {
    override fun lift(value: Long): StaticKeyManager {
        return StaticKeyManager(UniffiWithHandle, value)
    }

    override fun lower(value: StaticKeyManager): Long {
        return value.uniffiCloneHandle()
    }

    override fun allocationSize(value: StaticKeyManager) = 8UL

    override fun write(value: StaticKeyManager, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }

    override fun read(buf: ByteBuffer): StaticKeyManager {
        return lift(buf.getLong())
    }
}
