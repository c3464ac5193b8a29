/*
 * Encodes a TabGroup as its three strings and then its collapsed flag, and decodes it in the same
 * order. allocationSize totals the per-field sizes so callers can size the buffer before write.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterTypeTabGroup: FfiConverterRustBuffer<TabGroup> {
    /**
     * Field order here must match write exactly, because the buffer holds only values.
     */
    override fun read(buf: ByteBuffer): TabGroup {
        return TabGroup(
            id = FfiConverterString.read(buf),
            name = FfiConverterString.read(buf),
            color = FfiConverterString.read(buf),
            collapsed = FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: TabGroup) = (
            FfiConverterString.allocationSize(value.`id`)
            + FfiConverterString.allocationSize(value.`name`)
            + FfiConverterString.allocationSize(value.`color`)
            + FfiConverterBoolean.allocationSize(value.`collapsed`)
    )

    override fun write(value: TabGroup, buf: ByteBuffer) {
            FfiConverterString.write(value.`id`, buf)
            FfiConverterString.write(value.`name`, buf)
            FfiConverterString.write(value.`color`, buf)
            FfiConverterBoolean.write(value.`collapsed`, buf)
    }
}
