/*
 * Converts a RecordedEvent to and from a buffer as a timestamp, category, name and optional extra
 * map, in that fixed order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRecordedEvent : FfiConverterRustBuffer<RecordedEvent> {
    override fun read(buf: ByteBuffer) =
        RecordedEvent(
            timestamp = FfiConverterULong.read(buf),
            category = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            extra = FfiConverterOptionalMapStringString.read(buf),
        )

    /**
     * The sum must cover every field that write emits, or the computed size and the written bytes
     * disagree.
     */
    override fun allocationSize(value: RecordedEvent) =
        (
            FfiConverterULong.allocationSize(value.timestamp) +
                FfiConverterString.allocationSize(value.category) +
                FfiConverterString.allocationSize(value.name) +
                FfiConverterOptionalMapStringString.allocationSize(value.extra)
        )

    override fun write(value: RecordedEvent, buf: ByteBuffer) {
        FfiConverterULong.write(value.timestamp, buf)
        FfiConverterString.write(value.category, buf)
        FfiConverterString.write(value.name, buf)
        // extra may be absent, so it goes through the optional map converter rather than the plain
        // one.
        FfiConverterOptionalMapStringString.write(value.extra, buf)
    }
}
