/*
 * Passes a PlacesApi across the boundary as a 64-bit handle: lower takes the value from
 * uniffiCloneHandle, lift wraps a handle in a new PlacesApi, and buffers carry it as one long.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypePlacesApi: FfiConverter<PlacesApi, Long> {

    override fun lower(value: PlacesApi): Long {
        return value.uniffiCloneHandle()
    }

    override fun lift(value: Long): PlacesApi {
        return PlacesApi(UniffiWithHandle, value)
    }

    override fun read(buf: ByteBuffer): PlacesApi {
        // Handles are always written as 8 bytes.
        return lift(buf.getLong())
    }

    override fun allocationSize(value: PlacesApi) = 8UL

    override fun write(value: PlacesApi, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
