package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeInsertableBookmarkItem : FfiConverterRustBuffer<InsertableBookmarkItem>{
    override fun read(buf: ByteBuffer): InsertableBookmarkItem {
        // Tags 1, 2 and 3 are one-based and must agree with the tags write puts. Any other tag
        // throws rather than guessing a variant.
        return when(buf.getInt()) {
            1 -> InsertableBookmarkItem.Bookmark(
                FfiConverterTypeInsertableBookmark.read(buf),
            )
            2 -> InsertableBookmarkItem.Folder(
                FfiConverterTypeInsertableBookmarkFolder.read(buf),
            )
            3 -> InsertableBookmarkItem.Separator(
                FfiConverterTypeInsertableBookmarkSeparator.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, a Separator costs 4 bytes of tag plus the separator's own size, and a Folder's
     * size includes its whole child tree.
     */
    override fun allocationSize(value: InsertableBookmarkItem) = when(value) {
        is InsertableBookmarkItem.Bookmark -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL 
            + FfiConverterTypeInsertableBookmark.allocationSize(value.b)
        )
        is InsertableBookmarkItem.Folder -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL 
            + FfiConverterTypeInsertableBookmarkFolder.allocationSize(value.f)
        )
        is InsertableBookmarkItem.Separator -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL 
            + FfiConverterTypeInsertableBookmarkSeparator.allocationSize(value.s)
        )
    }

    override fun write(value: InsertableBookmarkItem, buf: ByteBuffer) {
        when(value) {
            is InsertableBookmarkItem.Bookmark -> {
                // The tag goes before the payload because read dispatches on it first.
                buf.putInt(1)
                FfiConverterTypeInsertableBookmark.write(value.b, buf)
                // Unit gives every branch the same type for the exhaustive when below.
                Unit
            }
            is InsertableBookmarkItem.Folder -> {
                buf.putInt(2)
                FfiConverterTypeInsertableBookmarkFolder.write(value.f, buf)
                Unit
            }
            is InsertableBookmarkItem.Separator -> {
                buf.putInt(3)
                FfiConverterTypeInsertableBookmarkSeparator.write(value.s, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
