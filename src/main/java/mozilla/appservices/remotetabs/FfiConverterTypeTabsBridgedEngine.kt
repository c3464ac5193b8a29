/*
 * Passes a TabsBridgedEngine across the boundary as a Long handle. Lower takes
 * value.uniffiCloneHandle(), lift wraps a handle in a new object, and read and write move that
 * handle as 8 bytes.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterTypeTabsBridgedEngine: FfiConverter<TabsBridgedEngine, Long> {
    override fun lower(value: TabsBridgedEngine): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): TabsBridgedEngine = TabsBridgedEngine(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): TabsBridgedEngine {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: TabsBridgedEngine) = 8UL

    override fun write(value: TabsBridgedEngine, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
