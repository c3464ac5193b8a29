package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

/**
 * All errors share one layout: a 4-byte tag (1 Sync, 2 Sql, 3 UnexpectedTabs), then the reason
 * string. The tags in read and write must match.
 */
public object FfiConverterTypeTabsApiError : FfiConverterRustBuffer<TabsApiException> {
    override fun read(buf: ByteBuffer): TabsApiException {
        
            // An unknown tag means the bytes were not written by this layout. Reading throws
            // rather than picking a variant.
            return when(buf.getInt()) {
                1 -> TabsApiException.SyncException(
                    FfiConverterString.read(buf),
                )
                2 -> TabsApiException.SqlException(
                    FfiConverterString.read(buf),
                )
                3 -> TabsApiException.UnexpectedTabsException(
                    FfiConverterString.read(buf),
                )
                else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
            }
            
    }

    /**
     * Every variant costs 4 bytes for the tag plus FfiConverterString's size for its reason.
     */
    override fun allocationSize(value: TabsApiException): ULong {
        return when(value) {
            is TabsApiException.SyncException -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`reason`)
                )
            }
            is TabsApiException.SqlException -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`reason`)
                )
            }
            is TabsApiException.UnexpectedTabsException -> {
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL
                    + FfiConverterString.allocationSize(value.`reason`)
                )
            }
        }
    }

    override fun write(value: TabsApiException, buf: ByteBuffer) {
        // A new variant needs a tag here, in read and in allocationSize. The compiler flags
        // missing branches here and in allocationSize, but read ends in else, so its tag must be
        // added by hand.
        when(value) {
            is TabsApiException.SyncException -> {
                buf.putInt(1)
                FfiConverterString.write(value.`reason`, buf)
                Unit
            }
            is TabsApiException.SqlException -> {
                buf.putInt(2)
                FfiConverterString.write(value.`reason`, buf)
                Unit
            }
            is TabsApiException.UnexpectedTabsException -> {
                buf.putInt(3)
                FfiConverterString.write(value.`reason`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
