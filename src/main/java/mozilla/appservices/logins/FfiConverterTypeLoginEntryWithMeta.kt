/*
 * Serializes a LoginEntryWithMeta as its entry immediately followed by its meta, with no
 * separator. read must therefore consume the whole entry before the meta converter starts, and the
 * size is the sum of both parts.
 */
package mozilla.appservices.logins

import java.nio.ByteBuffer

public object FfiConverterTypeLoginEntryWithMeta: FfiConverterRustBuffer<LoginEntryWithMeta> {
    override fun read(buf: ByteBuffer): LoginEntryWithMeta {
        return LoginEntryWithMeta(
            entry = FfiConverterTypeLoginEntry.read(buf),
            meta = FfiConverterTypeLoginMeta.read(buf),
        )
    }

    override fun allocationSize(value: LoginEntryWithMeta) = (
            FfiConverterTypeLoginEntry.allocationSize(value.entry)
            + FfiConverterTypeLoginMeta.allocationSize(value.meta)
    )

    override fun write(value: LoginEntryWithMeta, buf: ByteBuffer) {
        FfiConverterTypeLoginEntry.write(value.entry, buf)
        FfiConverterTypeLoginMeta.write(value.meta, buf)
    }
}
