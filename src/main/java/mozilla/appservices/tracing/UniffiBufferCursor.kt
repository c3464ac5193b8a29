/*
 * Reads and writes primitive values at a moving offset in native memory behind a JNA Pointer, and
 * gives each value its own 8-byte slot whatever its width. Serializers share one cursor per buffer
 * and call these methods in field order, so reads must follow the same order as the matching
 * writes.
 */
package mozilla.appservices.tracing

import com.sun.jna.Pointer

/**
 * Cursor over an FFI buffer pointer.
 *
 * Every value takes its own 8-byte slot, so each read or write advances the offset by 8.
 **/
internal class UniffiBufferCursor(val pointer: Pointer, var offset: Long = 0L) {


    /**
     * Moves by a raw byte count instead of one slot, so a serializer can skip a whole absent
     * struct, for example 16 bytes for two slots.
     */
    fun advance(bytes: Long) {
        this.offset += bytes
    }

    /**
     * Reads the single byte at the offset, then jumps a full slot: a read at offset 0 leaves the
     * offset at 8.
     */
    fun readByte(): Byte {
        val value = this.pointer.getByte(this.offset)
        this.offset += 8
        return value
    }

    fun readDouble(): Double {
        val value = this.pointer.getDouble(this.offset)
        this.offset += 8
        return value
    }

    fun readFloat(): Float {
        val value = this.pointer.getFloat(this.offset)
        this.offset += 8
        return value
    }

    fun readInt(): Int {
        val value = this.pointer.getInt(this.offset)
        this.offset += 8
        return value
    }

    fun readLong(): Long {
        val value = this.pointer.getLong(this.offset)
        this.offset += 8
        return value
    }

    fun readShort(): Short {
        val value = this.pointer.getShort(this.offset)
        this.offset += 8
        return value
    }

    /**
     * Sets only the first byte of the slot; the other seven bytes keep their old contents.
     */
    fun writeByte(value: Byte) {
        this.pointer.setByte(this.offset, value)
        this.offset += 8
    }

    fun writeDouble(value: Double) {
        this.pointer.setDouble(this.offset, value)
        this.offset += 8
    }

    fun writeFloat(value: Float) {
        this.pointer.setFloat(this.offset, value)
        this.offset += 8
    }

    fun writeInt(value: Int) {
        this.pointer.setInt(this.offset, value)
        this.offset += 8
    }

    fun writeLong(value: Long) {
        this.pointer.setLong(this.offset, value)
        this.offset += 8
    }

    fun writeShort(value: Short) {
        this.pointer.setShort(this.offset, value)
        this.offset += 8
    }
}
