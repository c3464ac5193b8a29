/*
 * Moves LabeledCounter objects across as a Long handle. read takes exactly 8 bytes and lifts them
 * into a new LabeledCounter, and write lowers the value and stores the resulting Long.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeLabeledCounter: FfiConverter<LabeledCounter, Long> {
    override fun lower(value: LabeledCounter): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): LabeledCounter {
        return LabeledCounter(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): LabeledCounter {
        return lift(buf.getLong())
    }

    override fun allocationSize(value: LabeledCounter) = 8UL

    override fun write(value: LabeledCounter, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
