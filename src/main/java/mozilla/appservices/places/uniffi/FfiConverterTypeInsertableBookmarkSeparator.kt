/*
 * Serializes an InsertableBookmarkSeparator to and from a ByteBuffer by handing each of its five
 * fields to that field's own converter, always in the same order. read, write and allocationSize
 * walk the fields in that one sequence, so the byte layout is the field encodings placed end to
 * end with nothing between them.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeInsertableBookmarkSeparator : FfiConverterRustBuffer<InsertableBookmarkSeparator> {
    override fun read(buf: ByteBuffer): InsertableBookmarkSeparator = InsertableBookmarkSeparator(
            guid = FfiConverterOptionalTypeGuid.read(buf),
            parentGuid = FfiConverterString.read(buf),
            position = FfiConverterTypeBookmarkPosition.read(buf),
            dateAdded = FfiConverterOptionalTypePlacesTimestamp.read(buf),
            lastModified = FfiConverterOptionalTypePlacesTimestamp.read(buf),
    )

    /**
     * The total is the sum of each field's encoded size, so it has to stay in step with exactly
     * what write emits.
     */
    override fun allocationSize(value: InsertableBookmarkSeparator) = (
            FfiConverterOptionalTypeGuid.allocationSize(value.guid)
                    + FfiConverterString.allocationSize(value.parentGuid)
                    + FfiConverterTypeBookmarkPosition.allocationSize(value.position)
                    + FfiConverterOptionalTypePlacesTimestamp.allocationSize(value.dateAdded)
                    + FfiConverterOptionalTypePlacesTimestamp.allocationSize(value.lastModified)
            )

    override fun write(value: InsertableBookmarkSeparator, buf: ByteBuffer) {
        FfiConverterOptionalTypeGuid.write(value.guid, buf)
        FfiConverterString.write(value.parentGuid, buf)
        FfiConverterTypeBookmarkPosition.write(value.position, buf)
        FfiConverterOptionalTypePlacesTimestamp.write(value.dateAdded, buf)
        FfiConverterOptionalTypePlacesTimestamp.write(value.lastModified, buf)
    }
}
