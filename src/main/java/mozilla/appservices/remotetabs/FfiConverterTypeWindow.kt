/*
 * Reads and writes a Window as id, lastUsed, index and windowType, in that fixed order. windowType
 * is handed to FfiConverterTypeWindowType, so its 4-byte code sits inside the record.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterTypeWindow: FfiConverterRustBuffer<Window> {
    override fun read(buf: ByteBuffer): Window {
        return Window(
            id = FfiConverterString.read(buf),
            lastUsed = FfiConverterLong.read(buf),
            index = FfiConverterUInt.read(buf),
            windowType = FfiConverterTypeWindowType.read(buf),
        )
    }

    /**
     * Totals the four field sizes; the windowType part is always 4 bytes, as
     * FfiConverterTypeWindowType gives.
     */
    override fun allocationSize(value: Window) = (
            FfiConverterString.allocationSize(value.`id`)
            + FfiConverterLong.allocationSize(value.`lastUsed`)
            + FfiConverterUInt.allocationSize(value.`index`)
            + FfiConverterTypeWindowType.allocationSize(value.`windowType`)
    )

    override fun write(value: Window, buf: ByteBuffer) {
            FfiConverterString.write(value.`id`, buf)
            FfiConverterLong.write(value.`lastUsed`, buf)
            FfiConverterUInt.write(value.`index`, buf)
            FfiConverterTypeWindowType.write(value.`windowType`, buf)
    }
}
