/*
 * Converts ClientSettings to and from a byte buffer by handing each field to its own converter.
 * Nothing in the layout names the fields, so the four fields must be read in exactly the order
 * they are written.
 */
package mozilla.appservices.viaduct

import java.nio.ByteBuffer

public object FfiConverterTypeClientSettings: FfiConverterRustBuffer<ClientSettings> {
    override fun read(buf: ByteBuffer): ClientSettings {
        // Kotlin evaluates these arguments top to bottom, which is what keeps this matching the
        // order in write.
        return ClientSettings(
            timeout = FfiConverterUInt.read(buf),
            redirectLimit = FfiConverterUInt.read(buf),
            ohttpChannel = FfiConverterOptionalString.read(buf),
            userAgent = FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: ClientSettings): ULong = (
        FfiConverterUInt.allocationSize(value.timeout) +
        FfiConverterUInt.allocationSize(value.redirectLimit) +
        FfiConverterOptionalString.allocationSize(value.ohttpChannel) +
        FfiConverterOptionalString.allocationSize(value.userAgent)
    )

    override fun write(value: ClientSettings, buf: ByteBuffer) {
        FfiConverterUInt.write(value.timeout, buf)
        FfiConverterUInt.write(value.redirectLimit, buf)
        // Moving these lines without also changing read would misread every field that follows.
        FfiConverterOptionalString.write(value.ohttpChannel, buf)
        FfiConverterOptionalString.write(value.userAgent, buf)
    }
}
