/*
 * Describes a codec that reports a size and reads or writes one value at a buffer cursor.
 */
package mozilla.appservices.tracing;

interface UniffiFfiSerializer<KotlinType> {
    long size();

    KotlinType read(UniffiBufferCursor cursor);

    void write(UniffiBufferCursor cursor, KotlinType value);
}
