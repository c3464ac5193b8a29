/*
 * Serializes a SearchResult as url, title and frecency, each encoded by its own converter and
 * placed back to back.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeSearchResult : FfiConverterRustBuffer<SearchResult> {
    override fun read(buf: ByteBuffer): SearchResult = SearchResult(
            url = FfiConverterString.read(buf),
            title = FfiConverterString.read(buf),
            frecency = FfiConverterLong.read(buf),
    )

    override fun allocationSize(value: SearchResult) = (
            FfiConverterString.allocationSize(value.url)
                    + FfiConverterString.allocationSize(value.title)
                    + FfiConverterLong.allocationSize(value.frecency)
            )

    /**
     * url and title share a converter, so their order here must match read, or the two strings
     * would be swapped without any error.
     */
    override fun write(value: SearchResult, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterString.write(value.title, buf)
        FfiConverterLong.write(value.frecency, buf)
    }
}
