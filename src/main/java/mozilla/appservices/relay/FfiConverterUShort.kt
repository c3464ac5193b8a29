/*
 * Maps Kotlin UShort to the signed Short used on the wire, always occupying two bytes in a buffer.
 */
package mozilla.appservices.relay

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterUShort: FfiConverter<UShort, Short> {
    /**
     * Reinterprets the bits without range checks, so a Short of -1 lifts to 65535.
     */
    override fun lift(value: Short): UShort {
        return value.toUShort()
    }

    override fun read(buf: ByteBuffer): UShort {
        return lift(buf.getShort())
    }

    override fun lower(value: UShort): Short {
        return value.toShort()
    }

    override fun allocationSize(value: UShort) = 2UL

    override fun write(value: UShort, buf: ByteBuffer) {
        buf.putShort(value.toShort())
    }
}
