/*
 * Encodes HistoryMetadataPageMissingBehavior as a 4-byte integer holding the constant's ordinal
 * plus one.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeHistoryMetadataPageMissingBehavior: FfiConverterRustBuffer<HistoryMetadataPageMissingBehavior> {
    override fun read(buf: ByteBuffer) = try {
        // Wire value 1 maps to the first constant; 0 or any value past the last constant fails
        // indexing and is rethrown as a RuntimeException.
        HistoryMetadataPageMissingBehavior.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: HistoryMetadataPageMissingBehavior) = 4UL

    override fun write(value: HistoryMetadataPageMissingBehavior, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
