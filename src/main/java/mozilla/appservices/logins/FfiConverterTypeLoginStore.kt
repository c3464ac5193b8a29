/*
 * Passes a LoginStore as a 64-bit handle: lift wraps a Long in a new LoginStore, lower takes
 * uniffiCloneHandle(), and read and write move that Long as eight bytes.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

object FfiConverterTypeLoginStore : FfiConverter<LoginStore, Long> {
    override fun lift(value: Long): LoginStore {
        return LoginStore(UniffiWithHandle, value)
    }

    override fun lower(value: LoginStore): Long {
        return value.uniffiCloneHandle()
    }

    override fun allocationSize(value: LoginStore) = 8UL

    override fun write(value: LoginStore, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }

    override fun read(buf: ByteBuffer): LoginStore {
        return lift(buf.getLong())
    }
}
