/*
 * Sends a LoginOrErrorMessage as a 4-byte Int holding its ordinal plus one, so the first constant
 * travels as 1.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

object FfiConverterTypeLoginOrErrorMessage : FfiConverterRustBuffer<LoginOrErrorMessage> {
    override fun read(buf: ByteBuffer) = try {
        // A wire value of 0 gives index -1 and is caught below.
        LoginOrErrorMessage.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: LoginOrErrorMessage) = 4UL

    override fun write(value: LoginOrErrorMessage, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
