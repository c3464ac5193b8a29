package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

/**
 * lift wraps an incoming Long in a new TabsStore, and write stores the handle from lower, always
 * as 8 bytes.
 */
public object FfiConverterTypeTabsStore: FfiConverter<TabsStore, Long> {
    override fun lower(value: TabsStore): Long = value.uniffiCloneHandle()

    override fun lift(value: Long): TabsStore = TabsStore(UniffiWithHandle, value)

    override fun read(buf: ByteBuffer): TabsStore {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: TabsStore) = 8UL

    override fun write(value: TabsStore, buf: ByteBuffer) {
        // Handles are always written as 8 bytes.
        buf.putLong(lower(value))
    }
}
