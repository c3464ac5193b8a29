/*
 * Converts OhttpConfig to and from a byte buffer as two length-prefixed strings, relayUrl then
 * gatewayHost.
 */
package mozilla.appservices.viaduct

import java.nio.ByteBuffer

public object FfiConverterTypeOhttpConfig: FfiConverterRustBuffer<OhttpConfig> {
    override fun read(buf: ByteBuffer): OhttpConfig {
        // Read order must match write: the strings carry no field tags, so swapping them would
        // swap the values.
        return OhttpConfig(
            relayUrl = FfiConverterString.read(buf),
            gatewayHost = FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: OhttpConfig): ULong = (
        FfiConverterString.allocationSize(value.relayUrl) +
        FfiConverterString.allocationSize(value.gatewayHost)
    )

    override fun write(value: OhttpConfig, buf: ByteBuffer) {
        FfiConverterString.write(value.relayUrl, buf)
        FfiConverterString.write(value.gatewayHost, buf)
    }
}
