package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

/**
 * Each variant is a 4-byte tag followed by its fields; CloseTab is tag 1. read, write and
 * allocationSize must agree on tags and field order.
 */
public object FfiConverterTypeRemoteCommand : FfiConverterRustBuffer<RemoteCommand> {
    override fun read(buf: ByteBuffer): RemoteCommand {
        // Any tag other than 1 means the buffer does not follow this layout, so reading fails
        // instead of guessing.
        return when (buf.getInt()) {
            1 -> RemoteCommand.CloseTab(
            FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: RemoteCommand): ULong {
        return when(value) {
            is RemoteCommand.CloseTab -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`url`)
                )
            }
        }
    }

    override fun write(value: RemoteCommand, buf: ByteBuffer) {
        when(value) {
            is RemoteCommand.CloseTab -> {
                buf.putInt(1)
                FfiConverterString.write(value.`url`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
