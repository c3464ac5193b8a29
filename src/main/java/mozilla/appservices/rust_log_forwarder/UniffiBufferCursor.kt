/*
 * Walks a native memory block through a JNA Pointer, reading or writing one primitive at the
 * current offset and then moving the offset forward. The serializer objects drive it field by
 * field, so reads and writes must follow the same field order as the other side.
 */
package mozilla.appservices.rust_log_forwarder

import com.sun.jna.Pointer

// Every value read or written occupies one 8-byte slot, whatever its type.
internal class UniffiBufferCursor(
    val pointer: Pointer,
    var offset: Long = 0L,
) {
    fun readLong(): Long {
        val rval = pointer.getLong(offset)
        offset += 8
        return rval
    }

    fun writeLong(l: Long) {
        pointer.setLong(offset, l)
        offset += 8
    }

    fun readByte(): Byte {
        val rval = pointer.getByte(offset)
        // A Byte still uses a full slot. After reading at offset 0, the next field is read from
        // offset 8, not offset 1.
        offset += 8
        return rval
    }

    fun writeByte(b: Byte) {
        pointer.setByte(offset, b)
        offset += 8
    }

    fun readShort(): Short {
        val rval = pointer.getShort(offset)
        offset += 8
        return rval
    }

    fun writeShort(s: Short) {
        pointer.setShort(offset, s)
        offset += 8
    }

    fun readInt(): Int {
        val rval = pointer.getInt(offset)
        offset += 8
        return rval
    }

    fun writeInt(i: Int) {
        pointer.setInt(offset, i)
        offset += 8
    }

    fun readFloat(): Float {
        val rval = pointer.getFloat(offset)
        offset += 8
        return rval
    }

    fun writeFloat(f: Float) {
        pointer.setFloat(offset, f)
        offset += 8
    }

    fun readDouble(): Double {
        val rval = pointer.getDouble(offset)
        offset += 8
        return rval
    }

    fun writeDouble(d: Double) {
        pointer.setDouble(offset, d)
        offset += 8
    }

    /**
     * Moves the offset forward by l bytes without touching memory, which lets callers step over
     * fields that hold no value.
     */
    fun advance(l: Long) {
        offset += l
    }
}
