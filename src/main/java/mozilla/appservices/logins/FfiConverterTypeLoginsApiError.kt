package mozilla.appservices.logins

import java.nio.ByteBuffer

/**
 * Each error is a 4-byte variant tag from 1 to 13. Variants that carry a reason follow the tag
 * with that reason string. Read, write and allocationSize must agree on both the tag numbers and
 * which variants carry a string.
 */
object FfiConverterTypeLoginsApiError : FfiConverterRustBuffer<LoginsApiException> {
    override fun read(buf: ByteBuffer): LoginsApiException {
        
        // The tag is read first, and a string is read only for variants with a reason. Reading one
        // for a tag-only variant would misalign everything after it in the buffer.
        return when(buf.getInt()) {
            // Tag-only variants consume just the 4 tag bytes.
            1 -> LoginsApiException.NssUninitialized()
            2 -> LoginsApiException.NssAuthenticationException(
                FfiConverterString.read(buf),
                )
            3 -> LoginsApiException.AuthenticationException(
                FfiConverterString.read(buf),
                )
            4 -> LoginsApiException.AuthenticationCanceled()
            5 -> LoginsApiException.InvalidRecord(
                FfiConverterString.read(buf),
                )
            6 -> LoginsApiException.NoSuchRecord(
                FfiConverterString.read(buf),
                )
            // MissingKey and InvalidKey carry no reason, unlike EncryptionFailed and
            // DecryptionFailed.
            7 -> LoginsApiException.MissingKey()
            8 -> LoginsApiException.InvalidKey()
            9 -> LoginsApiException.EncryptionFailed(
                FfiConverterString.read(buf),
                )
            10 -> LoginsApiException.DecryptionFailed(
                FfiConverterString.read(buf),
                )
            11 -> LoginsApiException.Interrupted(
                FfiConverterString.read(buf),
                )
            12 -> LoginsApiException.SyncAuthInvalid(
                FfiConverterString.read(buf),
                )
            13 -> LoginsApiException.UnexpectedLoginsApiException(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }
        
    }

    /**
     * The size must match write byte for byte: 4 for the tag, plus the string's size where a
     * reason exists. For example, MissingKey always takes exactly 4 bytes.
     */
    override fun allocationSize(value: LoginsApiException): ULong {
        return when(value) {
            is LoginsApiException.NssUninitialized -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is LoginsApiException.NssAuthenticationException -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.AuthenticationException -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.AuthenticationCanceled -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is LoginsApiException.InvalidRecord -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.NoSuchRecord -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.MissingKey -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is LoginsApiException.InvalidKey -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
            )
            is LoginsApiException.EncryptionFailed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.DecryptionFailed -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.Interrupted -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.SyncAuthInvalid -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
            is LoginsApiException.UnexpectedLoginsApiException -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                4UL
                + FfiConverterString.allocationSize(value.reason)
            )
        }
    }

    override fun write(value: LoginsApiException, buf: ByteBuffer) {
        // The tag numbers here must match the cases in read. Renumbering only one side makes
        // errors decode as the wrong variant or hit the invalid-value exception.
        when(value) {
            is LoginsApiException.NssUninitialized -> {
                buf.putInt(1)
                Unit
            }
            is LoginsApiException.NssAuthenticationException -> {
                buf.putInt(2)
                // The reason is written immediately after its tag, matching the order read
                // expects.
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.AuthenticationException -> {
                buf.putInt(3)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.AuthenticationCanceled -> {
                // AuthenticationCanceled writes only its tag, so read must not consume a string
                // for 4.
                buf.putInt(4)
                Unit
            }
            is LoginsApiException.InvalidRecord -> {
                buf.putInt(5)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.NoSuchRecord -> {
                buf.putInt(6)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.MissingKey -> {
                buf.putInt(7)
                Unit
            }
            is LoginsApiException.InvalidKey -> {
                buf.putInt(8)
                Unit
            }
            is LoginsApiException.EncryptionFailed -> {
                buf.putInt(9)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.DecryptionFailed -> {
                buf.putInt(10)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.Interrupted -> {
                buf.putInt(11)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.SyncAuthInvalid -> {
                buf.putInt(12)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
            is LoginsApiException.UnexpectedLoginsApiException -> {
                buf.putInt(13)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
        }
    }
}
