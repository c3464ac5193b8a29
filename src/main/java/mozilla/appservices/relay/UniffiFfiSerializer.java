/*
 * Package-private contract to read and write values through a UniffiBufferCursor and report a
 * size.
 */
package mozilla.appservices.relay;

interface UniffiFfiSerializer<KotlinType> {
   long size();

   KotlinType read(UniffiBufferCursor cursor);

   void write(UniffiBufferCursor cursor, KotlinType value);
}
