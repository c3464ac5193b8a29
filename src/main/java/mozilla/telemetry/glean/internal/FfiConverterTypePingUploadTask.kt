package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

/**
 * Each variant is prefixed with a 4-byte Int tag (1 Upload, 2 Wait, 3 Done), and read and write
 * must use the same numbers.
 */
public object FfiConverterTypePingUploadTask : FfiConverterRustBuffer<PingUploadTask> {
    override fun read(buf: ByteBuffer): PingUploadTask =
        when (buf.getInt()) {
            1 -> PingUploadTask.Upload(
                FfiConverterTypePingRequest.read(buf),
            )
            2 -> PingUploadTask.Wait(
                FfiConverterULong.read(buf),
            )
            3 -> PingUploadTask.Done(
                FfiConverterByte.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    /**
     * Size is the tag plus the payload, so a Wait takes 4 + 8 = 12 bytes.
     */
    override fun allocationSize(value: PingUploadTask) =
        when (value) {
            is PingUploadTask.Upload -> {
                (
                    FfiConverterTypePingRequest.allocationSize(value.request)
                    // Add the size for the Int that specifies the variant plus the size needed for all fields
                ) + 4UL
            }
            is PingUploadTask.Wait -> {
                (
                    FfiConverterULong.allocationSize(value.time)
                    // Add the size for the Int that specifies the variant plus the size needed for all fields
                ) + 4UL
            }
            is PingUploadTask.Done -> {
                (
                    FfiConverterByte.allocationSize(value.unused)
                    // Add the size for the Int that specifies the variant plus the size needed for all fields
                ) + 4UL
            }
        }

    override fun write(
        value: PingUploadTask,
        buf: ByteBuffer,
    ) {
        when (value) {
            is PingUploadTask.Upload -> {
                buf.putInt(1)
                FfiConverterTypePingRequest.write(value.request, buf)
                Unit
            }
            is PingUploadTask.Wait -> {
                buf.putInt(2)
                FfiConverterULong.write(value.time, buf)
                Unit
            }
            is PingUploadTask.Done -> {
                // Done still writes its byte field, which keeps the output in line with
                // allocationSize and with what read consumes.
                buf.putInt(3)
                FfiConverterByte.write(value.unused, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
