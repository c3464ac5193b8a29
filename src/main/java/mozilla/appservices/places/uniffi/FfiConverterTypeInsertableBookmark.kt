/*
 * Converts InsertableBookmark to and from a Rust buffer, field by field through per-type
 * converters, in the order guid, parentGuid, position, dateAdded, lastModified, url, title. read,
 * write and allocationSize must list the fields identically, since nothing in the encoding marks
 * where one field ends and the next begins.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeInsertableBookmark: FfiConverterRustBuffer<InsertableBookmark> {
    override fun read(buf: ByteBuffer): InsertableBookmark {
        // guid, the two timestamps and title go through optional converters and may be null.
        // parentGuid and url are read as plain strings and must be present.
        return InsertableBookmark(
            guid = FfiConverterOptionalTypeGuid.read(buf),
            parentGuid = FfiConverterString.read(buf),
            position = FfiConverterTypeBookmarkPosition.read(buf),
            dateAdded = FfiConverterOptionalTypePlacesTimestamp.read(buf),
            lastModified = FfiConverterOptionalTypePlacesTimestamp.read(buf),
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
        )
    }

    /**
     * Sum of the encoded sizes of the same seven fields that write emits, in the same order.
     */
    override fun allocationSize(value: InsertableBookmark) = (
            FfiConverterOptionalTypeGuid.allocationSize(value.guid) +
            FfiConverterString.allocationSize(value.parentGuid) +
            FfiConverterTypeBookmarkPosition.allocationSize(value.position) +
            FfiConverterOptionalTypePlacesTimestamp.allocationSize(value.dateAdded) +
            FfiConverterOptionalTypePlacesTimestamp.allocationSize(value.lastModified) +
            FfiConverterString.allocationSize(value.url) +
            FfiConverterOptionalString.allocationSize(value.title)
    )

    override fun write(value: InsertableBookmark, buf: ByteBuffer) {
        FfiConverterOptionalTypeGuid.write(value.guid, buf)
        FfiConverterString.write(value.parentGuid, buf)
        FfiConverterTypeBookmarkPosition.write(value.position, buf)
        FfiConverterOptionalTypePlacesTimestamp.write(value.dateAdded, buf)
        FfiConverterOptionalTypePlacesTimestamp.write(value.lastModified, buf)
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
    }
}
