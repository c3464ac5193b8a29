/*
 * Encodes a nullable list of BookmarkItem as a tag byte, 0 for null and 1 otherwise, followed by
 * the list encoding from FfiConverterSequenceTypeBookmarkItem. Read, write and allocationSize must
 * stay in step on this layout.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalSequenceTypeBookmarkItem: FfiConverterRustBuffer<List<BookmarkItem>?> {
    override fun read(buf: ByteBuffer): List<BookmarkItem>? {
        // Any nonzero tag falls through to reading the list.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeBookmarkItem.read(buf)
    }

    override fun write(value: List<BookmarkItem>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeBookmarkItem.write(value, buf)
        }
    }

    override fun allocationSize(value: List<BookmarkItem>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceTypeBookmarkItem.allocationSize(value)
        }
    }
}
