/*
 * Reads and writes primitives at a moving offset in native memory, the layout used to pass
 * arguments to native calls and read their results. Each access touches only the value's own bytes
 * at the current offset and then moves on by a whole slot. So after writeByte then writeLong, the
 * Long sits at offset 8.
 */
package mozilla.appservices.relay

import com.sun.jna.Pointer

// Every value occupies a full 8-byte slot, whatever its own size.
internal class UniffiBufferCursor(public val pointer: Pointer, public var offset: Long = 0.toLong()) {
    /**
     * Takes a raw byte count, used to skip the slots of an absent value without touching them.
     */
    fun advance(offset: Long) {
        this.offset += offset
    }

    fun readShort(): Short {
        val v = pointer.getShort(this.offset)
        // A Short uses only 2 bytes of its slot; the other 6 are neither read nor cleared.
        this.advance(8.toLong())
        return v
    }

    fun readByte(): Byte {
        val v = pointer.getByte(this.offset)
        this.advance(8.toLong())
        return v
    }

    fun readInt(): Int {
        val v = pointer.getInt(this.offset)
        this.advance(8.toLong())
        return v
    }

    fun readLong(): Long {
        val v = pointer.getLong(this.offset)
        this.advance(8.toLong())
        return v
    }

    fun readFloat(): Float {
        val v = pointer.getFloat(this.offset)
        this.advance(8.toLong())
        return v
    }

    fun readDouble(): Double {
        val v = pointer.getDouble(this.offset)
        this.advance(8.toLong())
        return v
    }

    fun writeShort(value: Short) {
        pointer.setShort(this.offset, value)
        this.advance(8.toLong())
    }

    /**
     * Leaves the other 7 bytes of the slot as they were, so readers must look only at the first
     * byte.
     */
    fun writeByte(value: Byte) {
        pointer.setByte(this.offset, value)
        this.advance(8.toLong())
    }

    fun writeInt(value: Int) {
        pointer.setInt(this.offset, value)
        this.advance(8.toLong())
    }

    fun writeLong(value: Long) {
        pointer.setLong(this.offset, value)
        this.advance(8.toLong())
    }

    fun writeFloat(value: Float) {
        pointer.setFloat(this.offset, value)
        this.advance(8.toLong())
    }

    fun writeDouble(value: Double) {
        pointer.setDouble(this.offset, value)
        this.advance(8.toLong())
    }
}
