/*
 * Serializes NoteHistoryMetadataObservationOptions, whose only field is ifPageMissing, so its
 * encoding, size and decoding are exactly those of the page-missing behavior converter.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeNoteHistoryMetadataObservationOptions : FfiConverterRustBuffer<NoteHistoryMetadataObservationOptions> {
    override fun read(buf: ByteBuffer): NoteHistoryMetadataObservationOptions = NoteHistoryMetadataObservationOptions(
            ifPageMissing = FfiConverterTypeHistoryMetadataPageMissingBehavior.read(buf),
    )

    override fun allocationSize(value: NoteHistoryMetadataObservationOptions) = (
                    FfiConverterTypeHistoryMetadataPageMissingBehavior.allocationSize(value.ifPageMissing)
            )

    /**
     * Adding a field means adding it to read, allocationSize and write at the same position.
     */
    override fun write(value: NoteHistoryMetadataObservationOptions, buf: ByteBuffer) {
        FfiConverterTypeHistoryMetadataPageMissingBehavior.write(value.ifPageMissing, buf)
    }
}
