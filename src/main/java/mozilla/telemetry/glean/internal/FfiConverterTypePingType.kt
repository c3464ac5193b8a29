/*
 * Passes a PingType across the boundary as a bare 64-bit handle; read and write store that handle
 * as one Long, hence the fixed size of 8.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypePingType : FfiConverter<PingType, Long> {
    override fun lower(value: PingType) = value.uniffiCloneHandle()

    override fun lift(handle: Long) = PingType(UniffiWithHandle, handle)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: PingType) = 8UL

    override fun write(
        value: PingType,
        buf: ByteBuffer,
    ) {
        buf.putLong(this.lower(value))
    }
}
