package mozilla.appservices.viaduct

import java.nio.ByteBuffer

public object FfiConverterTypeBackend: FfiConverter<Backend, Long> {
    internal val handleMap = UniffiHandleMap<Backend>()

    override fun lower(value: Backend): Long {
        if (value is BackendImpl) {
            // If the value is one of our implementations, then pass the handle straight through.
            return value.uniffiCloneHandle()
        } else {
            // If the value is a foreign implementation, wrap it in a callback interface.
            return handleMap.insert(value)
        }
    }

    override fun lift(value: Long): Backend {
        // An even handle is wrapped as a BackendImpl, and an odd one is looked up in handleMap.
        if ((value and 1.toLong()) == 0.toLong()) {
            // Rust-generated handle, construct a new class that uses the handle to implement the
            // interface.
            return BackendImpl(UniffiWithHandle, value)
        } else  {
            // Foreign-generated handle, take the "real" foreign implementation out of the map.
            return handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer): Backend {
        return lift(buf.getLong())
    }

    /**
     * A handle is always a single Long, which is 8 bytes.
     */
    override fun allocationSize(value: Backend) = 8UL

    override fun write(value: Backend, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
