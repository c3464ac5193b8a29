/*
 * Encodes a Datetime as eight integers in a fixed order, from year through nanosecond and then
 * offsetSeconds. read, write and allocationSize all walk the fields in that order.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

object FfiConverterTypeDatetime: FfiConverterRustBuffer<Datetime> {
    /**
     * year and offsetSeconds are read with the signed Int converter, and the six fields between
     * them with the unsigned one. This matches the field types and the order that write uses.
     */
    override fun read(buf: ByteBuffer) =
        Datetime(
            FfiConverterInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterInt.read(buf),
        )

    override fun allocationSize(value: Datetime) = (
        FfiConverterInt.allocationSize(value.year) +
        FfiConverterUInt.allocationSize(value.month) +
        FfiConverterUInt.allocationSize(value.day) +
        FfiConverterUInt.allocationSize(value.hour) +
        FfiConverterUInt.allocationSize(value.minute) +
        FfiConverterUInt.allocationSize(value.second) +
        FfiConverterUInt.allocationSize(value.nanosecond) +
        FfiConverterInt.allocationSize(value.offsetSeconds)
    )

    override fun write(value: Datetime, buf: ByteBuffer) {
        FfiConverterInt.write(value.year, buf)
        FfiConverterUInt.write(value.month, buf)
        FfiConverterUInt.write(value.day, buf)
        FfiConverterUInt.write(value.hour, buf)
        FfiConverterUInt.write(value.minute, buf)
        FfiConverterUInt.write(value.second, buf)
        FfiConverterUInt.write(value.nanosecond, buf)
        FfiConverterInt.write(value.offsetSeconds, buf)
    }
}
