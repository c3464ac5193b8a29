package mozilla.appservices.relay

import java.nio.ByteBuffer

/**
 * Serializes RelayApiException as a 4-byte variant tag followed by that variant's fields. read and
 * write must agree on tag numbers and field order.
 */
public object FfiConverterTypeRelayApiError : FfiConverterRustBuffer<RelayApiException> {
    /**
     * Tags 1, 2 and 3 map to Network, Api and Other. Any other tag throws, because the remaining
     * bytes cannot be interpreted.
     */
    override fun read(buf: ByteBuffer): RelayApiException = when(buf.getInt()) {
            1 -> RelayApiException.Network(
                FfiConverterString.read(buf),
                )
            // Api fields are read as status, code, detail, the same order write uses.
            2 -> RelayApiException.Api(
                FfiConverterUShort.read(buf),
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            3 -> RelayApiException.Other(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    /**
     * Example: Api takes 4 for the tag, plus 2 for the status, plus both string sizes.
     */
    override fun allocationSize(value: RelayApiException) = when(value) {
        is RelayApiException.Network -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterString.allocationSize(value.`reason`)
        )
        is RelayApiException.Api -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterUShort.allocationSize(value.`status`)
            + FfiConverterString.allocationSize(value.`code`)
            + FfiConverterString.allocationSize(value.`detail`)
        )
        is RelayApiException.Other -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterString.allocationSize(value.`reason`)
        )
    }

    override fun write(value: RelayApiException, buf: ByteBuffer) {
        when(value) {
            is RelayApiException.Network -> {
                // These tag numbers must stay equal to the cases in read.
                buf.putInt(1)
                FfiConverterString.write(value.`reason`, buf)
                Unit
            }
            is RelayApiException.Api -> {
                buf.putInt(2)
                FfiConverterUShort.write(value.`status`, buf)
                FfiConverterString.write(value.`code`, buf)
                FfiConverterString.write(value.`detail`, buf)
                Unit
            }
            is RelayApiException.Other -> {
                buf.putInt(3)
                FfiConverterString.write(value.`reason`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
