/*
 * Converts a Request to and from a byte buffer as method, url, headers, then an optional body,
 * each handed to its own converter. The layout has no field tags, so read, write and
 * allocationSize must list the fields in the same order.
 */
package mozilla.appservices.viaduct

import java.nio.ByteBuffer

public object FfiConverterTypeRequest: FfiConverterRustBuffer<Request> {
    override fun read(buf: ByteBuffer): Request {
        return Request(
            method = FfiConverterTypeMethod.read(buf),
            url = FfiConverterString.read(buf),
            headers = FfiConverterMapStringString.read(buf),
            body = FfiConverterOptionalByteArray.read(buf),
        )
    }

    override fun allocationSize(value: Request): ULong = (
        FfiConverterTypeMethod.allocationSize(value.method) +
        FfiConverterString.allocationSize(value.url) +
        FfiConverterMapStringString.allocationSize(value.headers) +
        FfiConverterOptionalByteArray.allocationSize(value.body)
    )

    override fun write(value: Request, buf: ByteBuffer) {
        // The method goes first, as a 4-byte value from FfiConverterTypeMethod.
        FfiConverterTypeMethod.write(value.method, buf)
        FfiConverterString.write(value.url, buf)
        FfiConverterMapStringString.write(value.headers, buf)
        FfiConverterOptionalByteArray.write(value.body, buf)
    }
}
