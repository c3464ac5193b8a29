/*
 * Serializes HistoryVisitInfosWithBound as the visit list followed by two Longs, bound then
 * offset.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeHistoryVisitInfosWithBound: FfiConverterRustBuffer<HistoryVisitInfosWithBound> {
    override fun read(buf: ByteBuffer): HistoryVisitInfosWithBound {
        // The list converter consumes all of its entries first, so the two Longs are read only
        // after the whole list is parsed. bound and offset must keep this order in write as well.
        return HistoryVisitInfosWithBound(
            infos = FfiConverterSequenceTypeHistoryVisitInfo.read(buf),
            bound = FfiConverterLong.read(buf),
            offset = FfiConverterLong.read(buf),
        )
    }

    override fun allocationSize(value: HistoryVisitInfosWithBound) = (
            FfiConverterSequenceTypeHistoryVisitInfo.allocationSize(value.infos) +
            FfiConverterLong.allocationSize(value.bound) +
            FfiConverterLong.allocationSize(value.offset)
    )

    override fun write(value: HistoryVisitInfosWithBound, buf: ByteBuffer) {
        FfiConverterSequenceTypeHistoryVisitInfo.write(value.infos, buf)
        FfiConverterLong.write(value.bound, buf)
        FfiConverterLong.write(value.offset, buf)
    }
}
