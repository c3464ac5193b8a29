/*
 * Moves LabeledBoolean objects across as a Long handle, either returned directly by lower and
 * wrapped by lift, or stored as one 8-byte Long in a buffer by write and read.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLabeledBoolean: FfiConverter<LabeledBoolean, Long> {
    override fun lower(value: LabeledBoolean): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): LabeledBoolean {
        return LabeledBoolean(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): LabeledBoolean {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: LabeledBoolean) = 8UL

    override fun write(value: LabeledBoolean, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
