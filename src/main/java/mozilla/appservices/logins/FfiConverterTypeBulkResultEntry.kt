package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeBulkResultEntry : FfiConverterRustBuffer<BulkResultEntry> {
    override fun read(buf: ByteBuffer): BulkResultEntry {
        // The tags are 1 for Success and 2 for Error. They must stay in step with write. Any other
        // tag means the byte stream is misaligned, so reading cannot continue.
        return when(buf.getInt()) {
            1 -> BulkResultEntry.Success(
                FfiConverterTypeLogin.read(buf),
            )
            2 -> BulkResultEntry.Error(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: BulkResultEntry): ULong {
        // Each variant costs its 4-byte tag plus the upper bound of its payload.
        return when(value) {
            is BulkResultEntry.Success -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterTypeLogin.allocationSize(value.login)
            )
            is BulkResultEntry.Error -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.message)
            )
        }
    }

    override fun write(value: BulkResultEntry, buf: ByteBuffer) {
        when(value) {
            is BulkResultEntry.Success -> {
                // This tag must equal the Success tag in read.
                buf.putInt(1)
                FfiConverterTypeLogin.write(value.login, buf)
                Unit
            }
            is BulkResultEntry.Error -> {
                buf.putInt(2)
                FfiConverterString.write(value.message, buf)
                Unit
            }
        }.exhaustive
    }

}
