/*
 * Converts a list of LoginEntryWithMeta to and from a byte buffer as a 4-byte Int count followed
 * by each element in list order, with FfiConverterTypeLoginEntryWithMeta handling every element.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeLoginEntryWithMeta: FfiConverterRustBuffer<List<LoginEntryWithMeta>> {
    override fun read(buf: ByteBuffer): List<LoginEntryWithMeta> {
        val len = buf.getInt()
        return List<LoginEntryWithMeta>(len) {
            FfiConverterTypeLoginEntryWithMeta.read(buf)
        }
    }

    override fun allocationSize(value: List<LoginEntryWithMeta>): ULong {
        // These 4 bytes hold the count written by putInt, so an empty list takes exactly 4 bytes.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeLoginEntryWithMeta.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LoginEntryWithMeta>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeLoginEntryWithMeta.write(it, buf)
        }
    }
}
