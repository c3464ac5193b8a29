/*
 * Serializers chain calls on one cursor, so successive fields land in consecutive slots: for
 * example a Byte then a Long sit at offsets 0 and 8, and the cursor ends at 16.
 */
package mozilla.appservices.init_rust_components

import com.sun.jna.Pointer

/**
 * Cursor over a JNA buffer.
 *
 * Keeps track of an offset; every read and write advances it by 8 bytes.
 */
internal class UniffiBufferCursor(
    val pointer: Pointer,
    offset: Long = 0,
) {
    /**
     * Offset in bytes from pointer; it is mutable so callers can skip unused slots with advance.
     */
    var offset = offset

    // Advance the cursor by `size` bytes
    fun advance(size: Long) {
        this.offset += size
    }

    /**
     * Reads just the first byte of its 8-byte slot; the remaining 7 are skipped, not checked.
     */
    fun readByte(): Byte {
        val result = pointer.getByte(this.offset)
        this.advance(8)
        return result
    }
    fun readFloat(): Float {
        val result = pointer.getFloat(this.offset)
        this.advance(8)
        return result
    }
    fun readDouble(): Double {
        val result = pointer.getDouble(this.offset)
        this.advance(8)
        return result
    }

    fun readShort(): Short {
        val result = pointer.getShort(this.offset)
        this.advance(8)
        return result
    }

    fun readLong(): Long {
        val result = pointer.getLong(this.offset)
        this.advance(8)
        return result
    }

    /**
     * An Int fills only the first 4 bytes of its slot, so the next read starts 8 bytes on, not 4.
     */
    fun readInt(): Int {
        val result = pointer.getInt(this.offset)
        this.advance(8)
        return result
    }

    fun writeByte(v: Byte) {
        pointer.setByte(this.offset, v)
        this.advance(8)
    }
    fun writeFloat(v: Float) {
        pointer.setFloat(this.offset, v)
        this.advance(8)
    }
    fun writeDouble(v: Double) {
        pointer.setDouble(this.offset, v)
        this.advance(8)
    }

    fun writeShort(v: Short) {
        pointer.setShort(this.offset, v)
        this.advance(8)
    }

    fun writeLong(v: Long) {
        pointer.setLong(this.offset, v)
        this.advance(8)
    }

    fun writeInt(v: Int) {
        pointer.setInt(this.offset, v)
        this.advance(8)
    }
}
