package mozilla.appservices.rust_log_forwarder;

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
     * read must mirror write byte for byte, and size must equal the bytes written.
     */
    KotlinType read(UniffiBufferCursor buffer);
    long size();
    void write(UniffiBufferCursor buffer, KotlinType value);
}
