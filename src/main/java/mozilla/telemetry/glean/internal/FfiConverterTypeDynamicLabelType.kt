/*
 * Serializes the four DynamicLabelType variants into a buffer and reads them back. Each variant is
 * stored as a 4-byte Int tag from 1 to 4, followed by the variant's single string. read, write and
 * allocationSize must agree on the tag for each variant, and allocationSize lets the caller size
 * the buffer before write fills it.
 */
package mozilla.telemetry.glean.internal

import java.nio.ByteBuffer

public object FfiConverterTypeDynamicLabelType : FfiConverterRustBuffer<DynamicLabelType> {
    override fun read(buf: ByteBuffer): DynamicLabelType {
        // The tag picks the variant, then the string converter consumes the rest. Any tag outside
        // 1 to 4 throws, and the Int has already been consumed from the buffer by then.
        return when(buf.getInt()) {
            1 -> DynamicLabelType.Label(
                FfiConverterString.read(buf),
            )
            2 -> DynamicLabelType.KeyOnly(
                FfiConverterString.read(buf),
            )
            3 -> DynamicLabelType.CategoryOnly(
                FfiConverterString.read(buf),
            )
            4 -> DynamicLabelType.KeyAndCategory(
                FfiConverterString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Every variant costs the 4-byte tag plus whatever the string converter reports for v1, so all
     * four branches give the same formula.
     */
    override fun allocationSize(value: DynamicLabelType): ULong = when(value) {
        is DynamicLabelType.Label -> {
            (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
        is DynamicLabelType.KeyOnly -> {
            (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
        is DynamicLabelType.CategoryOnly -> {
            (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
        is DynamicLabelType.KeyAndCategory -> {
            (
                4UL
                + FfiConverterString.allocationSize(value.v1)
            )
        }
    }

    override fun write(value: DynamicLabelType, buf: ByteBuffer) {
        when(value) {
            is DynamicLabelType.Label -> {
                // Tag values here must match the cases in read; for example KeyOnly writes 2,
                // which read turns back into KeyOnly.
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is DynamicLabelType.KeyOnly -> {
                buf.putInt(2)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is DynamicLabelType.CategoryOnly -> {
                buf.putInt(3)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is DynamicLabelType.KeyAndCategory -> {
                buf.putInt(4)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
        }
    }
}
