package mozilla.appservices.remotetabs;

/**
 * Generic interface for serializing types into the RustBuffer. These should be implemented by the type classes to
 * read/write from the FFI.  The read() code and write() code should be symmetric.
 *
 * It should only be used internally by the generated bindings to handle data crossing the FFI.
 *
 * @suppress
 */
interface UniffiFfiSerializer<KotlinType> {
    /**
     * read and write must consume and produce the same bytes, and size must match what write
     * emits, or later fields in the buffer are misread.
     */
    KotlinType read(UniffiBufferCursor buffer);
    long size();
    void write(UniffiBufferCursor buffer, KotlinType value);
}
