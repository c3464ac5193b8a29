package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

/**
 * The encoding is a 4-byte Int tag numbered 1 to 6, followed by the reason string. Read,
 * allocationSize and write must agree on this numbering.
 */
public object FfiConverterTypePlacesApiError : FfiConverterRustBuffer<PlacesApiException> {
    override fun read(buf: ByteBuffer): PlacesApiException {
        // Any tag outside 1 to 6 throws RuntimeException instead of producing an error of the
        // wrong kind, for example when the buffer is misaligned.
        return when(buf.getInt()) {
            1 -> PlacesApiException.UnexpectedPlacesException(
                FfiConverterString.read(buf),
                )
            2 -> PlacesApiException.UrlParseFailed(
                FfiConverterString.read(buf),
                )
            3 -> PlacesApiException.PlacesConnectionBusy(
                FfiConverterString.read(buf),
                )
            4 -> PlacesApiException.OperationInterrupted(
                FfiConverterString.read(buf),
                )
            5 -> PlacesApiException.UnknownBookmarkItem(
                FfiConverterString.read(buf),
                )
            6 -> PlacesApiException.InvalidBookmarkOperation(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
    }

    /**
     * Every variant costs 4 bytes for the tag plus the string's size, so a reason that needs S
     * bytes gives 4 + S. This when has no else branch, so adding a PlacesApiException variant
     * stops compiling until its size is added here.
     */
    override fun allocationSize(value: PlacesApiException): ULong {
        return when(value) {
            is PlacesApiException.UnexpectedPlacesException -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
            is PlacesApiException.UrlParseFailed -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
            is PlacesApiException.PlacesConnectionBusy -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
            is PlacesApiException.OperationInterrupted -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
            is PlacesApiException.UnknownBookmarkItem -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
            is PlacesApiException.InvalidBookmarkOperation -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.reason)
                )
            }
        }
    }

    /**
     * The tags written here must equal the ones read maps back: 1 for UnexpectedPlacesException
     * through 6 for InvalidBookmarkOperation. Renumbering one side alone makes errors decode as
     * the wrong variant.
     */
    override fun write(value: PlacesApiException, buf: ByteBuffer) {
        when(value) {
            is PlacesApiException.UnexpectedPlacesException -> {
                // The tag goes first because read consumes the Int before the string.
                buf.putInt(1)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is PlacesApiException.UrlParseFailed -> {
                buf.putInt(2)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is PlacesApiException.PlacesConnectionBusy -> {
                buf.putInt(3)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is PlacesApiException.OperationInterrupted -> {
                buf.putInt(4)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is PlacesApiException.UnknownBookmarkItem -> {
                buf.putInt(5)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is PlacesApiException.InvalidBookmarkOperation -> {
                buf.putInt(6)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
        }
    }
}
