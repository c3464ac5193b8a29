/*
 * Encodes a nullable DocumentType as a tag byte, 0 for null and 1 otherwise, followed by the
 * FfiConverterTypeDocumentType encoding.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

object FfiConverterOptionalTypeDocumentType: FfiConverterRustBuffer<DocumentType?> {
    override fun read(buf: ByteBuffer): DocumentType? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDocumentType.read(buf)
    }

    override fun write(value: DocumentType?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            // The tag must precede the value, because read consumes exactly one byte before
            // delegating.
            buf.put(1)
            FfiConverterTypeDocumentType.write(value, buf)
        }
    }

    override fun allocationSize(value: DocumentType?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDocumentType.allocationSize(value)
        }
    }
}
