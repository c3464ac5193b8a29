/*
 * Converts a PingRequest to and from a byte buffer by handing each of its seven fields, in
 * declaration order, to the converter for that field's type. allocationSize adds up the per-field
 * sizes, so a caller can size the buffer before write fills it.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingRequest : FfiConverterRustBuffer<PingRequest> {
    /**
     * Fields are read strictly in sequence with no tags, so this order must match write exactly or
     * every later field is misread.
     */
    override fun read(buf: ByteBuffer) =
        PingRequest(
            documentId = FfiConverterString.read(buf),
            path = FfiConverterString.read(buf),
            body = FfiConverterSequenceUByte.read(buf),
            headers = FfiConverterMapStringString.read(buf),
            bodyHasInfoSections = FfiConverterBoolean.read(buf),
            pingName = FfiConverterString.read(buf),
            uploaderCapabilities = FfiConverterSequenceString.read(buf),
        )

    override fun allocationSize(value: PingRequest) =
        (
            FfiConverterString.allocationSize(value.documentId) +
                FfiConverterString.allocationSize(value.path) +
                FfiConverterSequenceUByte.allocationSize(value.body) +
                FfiConverterMapStringString.allocationSize(value.headers) +
                FfiConverterBoolean.allocationSize(value.bodyHasInfoSections) +
                FfiConverterString.allocationSize(value.pingName) +
                FfiConverterSequenceString.allocationSize(value.uploaderCapabilities)
        )

    override fun write(value: PingRequest, buf: ByteBuffer) {
        FfiConverterString.write(value.documentId, buf)
        FfiConverterString.write(value.path, buf)
        FfiConverterSequenceUByte.write(value.body, buf)
        FfiConverterMapStringString.write(value.headers, buf)
        // The boolean sits between headers and pingName, so moving it shifts every field after it.
        FfiConverterBoolean.write(value.bodyHasInfoSections, buf)
        FfiConverterString.write(value.pingName, buf)
        FfiConverterSequenceString.write(value.uploaderCapabilities, buf)
    }
}
