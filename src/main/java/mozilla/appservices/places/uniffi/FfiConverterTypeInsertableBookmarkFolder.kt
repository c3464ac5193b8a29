/*
 * Converts InsertableBookmarkFolder to and from a Rust buffer. It encodes the same leading fields
 * as a bookmark, but with title and then children in place of url. children is a list of
 * InsertableBookmarkItem, whose Folder variant calls back into this converter, so a folder tree is
 * read, sized and written recursively to its full depth.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeInsertableBookmarkFolder: FfiConverterRustBuffer<InsertableBookmarkFolder> {
    override fun read(buf: ByteBuffer): InsertableBookmarkFolder {
        // children comes last, so every nested item, including subfolders and their contents,
        // follows this folder's own fields in the buffer.
        return InsertableBookmarkFolder(
            guid = FfiConverterOptionalTypeGuid.read(buf),
            parentGuid = FfiConverterString.read(buf),
            position = FfiConverterTypeBookmarkPosition.read(buf),
            dateAdded = FfiConverterOptionalTypePlacesTimestamp.read(buf),
            lastModified = FfiConverterOptionalTypePlacesTimestamp.read(buf),
            title = FfiConverterOptionalString.read(buf),
            children = FfiConverterSequenceTypeInsertableBookmarkItem.read(buf),
        )
    }

    /**
     * Includes the full size of every nested child, so the result grows with the whole subtree.
     */
    override fun allocationSize(value: InsertableBookmarkFolder) = (
            FfiConverterOptionalTypeGuid.allocationSize(value.guid) +
            FfiConverterString.allocationSize(value.parentGuid) +
            FfiConverterTypeBookmarkPosition.allocationSize(value.position) +
            FfiConverterOptionalTypePlacesTimestamp.allocationSize(value.dateAdded) +
            FfiConverterOptionalTypePlacesTimestamp.allocationSize(value.lastModified) +
            FfiConverterOptionalString.allocationSize(value.title) +
            FfiConverterSequenceTypeInsertableBookmarkItem.allocationSize(value.children)
    )

    override fun write(value: InsertableBookmarkFolder, buf: ByteBuffer) {
        FfiConverterOptionalTypeGuid.write(value.guid, buf)
        FfiConverterString.write(value.parentGuid, buf)
        FfiConverterTypeBookmarkPosition.write(value.position, buf)
        FfiConverterOptionalTypePlacesTimestamp.write(value.dateAdded, buf)
        FfiConverterOptionalTypePlacesTimestamp.write(value.lastModified, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterSequenceTypeInsertableBookmarkItem.write(value.children, buf)
    }
}
