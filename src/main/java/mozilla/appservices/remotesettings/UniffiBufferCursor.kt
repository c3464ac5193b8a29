/*
 * Reads and writes primitive values at a moving offset in native memory; serializers use it to lay
 * out native-call arguments and read back results.
 */
package mozilla.appservices.remotesettings

import com.sun.jna.Pointer

// Every value occupies an 8-byte slot, whatever its own size.
internal class UniffiBufferCursor(val pointer: Pointer, var offset: Long = 0L) {
    fun readByte(): Byte {
        // Example: readByte at offset 0 returns one byte and moves the offset to 8, so the next
        // value starts in the following slot.
        var r = pointer.getByte(offset)
        offset += 8;
        return r
    }
    fun readShort(): Short {
        var r = pointer.getShort(offset)
        offset += 8;
        return r
    }
    fun readInt(): Int {
        var r = pointer.getInt(offset)
        offset += 8;
        return r
    }
    fun readLong(): Long {
        var r = pointer.getLong(offset)
        offset += 8;
        return r
    }
    fun readFloat(): Float {
        var r = pointer.getFloat(offset)
        offset += 8;
        return r
    }
    fun readDouble(): Double {
        var r = pointer.getDouble(offset)
        offset += 8;
        return r
    }
    fun writeByte(v: Byte) {
        pointer.setByte(offset, v)
        offset += 8
    }
    fun writeShort(v: Short) {
        pointer.setShort(offset, v)
        offset += 8
    }
    fun writeInt(v: Int) {
        pointer.setInt(offset, v)
        offset += 8
    }
    fun writeLong(v: Long) {
        pointer.setLong(offset, v)
        offset += 8
    }
    fun writeFloat(v: Float) {
        pointer.setFloat(offset, v)
        offset += 8
    }
    fun writeDouble(v: Double) {
        pointer.setDouble(offset, v)
        offset += 8
    }
    /**
     * Moves the offset by any amount, unlike the fixed 8-byte step of the read and write methods.
     */
    fun advance(number: Long) {
        offset += number
    }
}
