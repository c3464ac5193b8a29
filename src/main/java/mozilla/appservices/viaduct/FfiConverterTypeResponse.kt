/*
 * Converts a Response to and from a byte buffer as requestMethod, url, status, headers and body,
 * in that fixed order, with each field passed to its own converter.
 */
package mozilla.appservices.viaduct

import java.nio.ByteBuffer

public object FfiConverterTypeResponse: FfiConverterRustBuffer<Response> {
    override fun read(buf: ByteBuffer): Response {
        // Fields carry no tags, so this order must stay in step with write.
        return Response(
            requestMethod = FfiConverterTypeMethod.read(buf),
            url = FfiConverterString.read(buf),
            status = FfiConverterUShort.read(buf),
            headers = FfiConverterMapStringString.read(buf),
            body = FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: Response): ULong = (
        FfiConverterTypeMethod.allocationSize(value.requestMethod) +
        FfiConverterString.allocationSize(value.url) +
        FfiConverterUShort.allocationSize(value.status) +
        FfiConverterMapStringString.allocationSize(value.headers) +
        FfiConverterByteArray.allocationSize(value.body)
    )

    override fun write(value: Response, buf: ByteBuffer) {
        FfiConverterTypeMethod.write(value.requestMethod, buf)
        FfiConverterString.write(value.url, buf)
        FfiConverterUShort.write(value.status, buf)
        FfiConverterMapStringString.write(value.headers, buf)
        // Unlike Request, body goes through FfiConverterByteArray rather than the optional
        // byte-array converter.
        FfiConverterByteArray.write(value.body, buf)
    }
}
