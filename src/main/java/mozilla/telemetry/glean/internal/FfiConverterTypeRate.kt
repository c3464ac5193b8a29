/*
 * Converts a Rate as two Int fields written back to back, numerator then denominator, with no tag
 * or length.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeRate : FfiConverterRustBuffer<Rate> {
    override fun read(buf: ByteBuffer) =
        Rate(
            numerator = FfiConverterInt.read(buf),
            denominator = FfiConverterInt.read(buf),
        )

    /**
     * The size is the two Int sizes added, matching the two values write puts into the buffer.
     */
    override fun allocationSize(value: Rate) =
        (
            FfiConverterInt.allocationSize(value.numerator) +
                FfiConverterInt.allocationSize(value.denominator)
        )

    override fun write(value: Rate, buf: ByteBuffer) {
        FfiConverterInt.write(value.numerator, buf)
        FfiConverterInt.write(value.denominator, buf)
    }
}
