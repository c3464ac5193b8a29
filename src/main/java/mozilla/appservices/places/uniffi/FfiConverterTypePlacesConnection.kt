/*
 * Converts PlacesConnection to and from a Long handle, lowering through uniffiCloneHandle and
 * lifting by building a wrapper with the UniffiWithHandle marker.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypePlacesConnection: FfiConverter<PlacesConnection, Long> {

    override fun lower(value: PlacesConnection): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): PlacesConnection {
        return PlacesConnection(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): PlacesConnection {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    /**
     * Fixed at 8 because write stores a single long.
     */
    override fun allocationSize(value: PlacesConnection) = 8UL

    override fun write(value: PlacesConnection, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
