/*
 * Encodes a nullable BookmarkItem as a tag byte, 0 for null and 1 otherwise, followed by the
 * FfiConverterTypeBookmarkItem encoding of the item.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalTypeBookmarkItem: FfiConverterRustBuffer<BookmarkItem?> {
    override fun read(buf: ByteBuffer): BookmarkItem? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeBookmarkItem.read(buf)
    }

    override fun write(value: BookmarkItem?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeBookmarkItem.write(value, buf)
        }
    }

    override fun allocationSize(value: BookmarkItem?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The reported size is the tag byte plus the item's own size, matching what write
            // emits.
            return 1UL + FfiConverterTypeBookmarkItem.allocationSize(value)
        }
    }
}
