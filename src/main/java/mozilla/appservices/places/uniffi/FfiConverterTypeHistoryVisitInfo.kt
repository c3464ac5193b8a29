/*
 * Converts HistoryVisitInfo to and from a Rust buffer by handing each field to its own converter.
 * At this level fields carry no tags or lengths, so read works only if it consumes them in exactly
 * the order write emits them.
 */
package mozilla.appservices.places.uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeHistoryVisitInfo: FfiConverterRustBuffer<HistoryVisitInfo> {
    override fun read(buf: ByteBuffer): HistoryVisitInfo {
        // The order is url, title, timestamp, visitType, isHidden, previewImageUrl, isRemote;
        // swapping two reads would misparse every field after them.
        return HistoryVisitInfo(
            url = FfiConverterString.read(buf),
            title = FfiConverterOptionalString.read(buf),
            timestamp = FfiConverterLong.read(buf),
            visitType = FfiConverterTypeVisitType.read(buf),
            isHidden = FfiConverterBoolean.read(buf),
            previewImageUrl = FfiConverterOptionalTypeUrl.read(buf),
            isRemote = FfiConverterBoolean.read(buf),
        )
    }

    /**
     * This is computed per value because the string and optional fields vary in length. It sums
     * the same seven fields that write emits.
     */
    override fun allocationSize(value: HistoryVisitInfo) = (
            FfiConverterString.allocationSize(value.url) +
            FfiConverterOptionalString.allocationSize(value.title) +
            FfiConverterLong.allocationSize(value.timestamp) +
            FfiConverterTypeVisitType.allocationSize(value.visitType) +
            FfiConverterBoolean.allocationSize(value.isHidden) +
            FfiConverterOptionalTypeUrl.allocationSize(value.previewImageUrl) +
            FfiConverterBoolean.allocationSize(value.isRemote)
    )

    override fun write(value: HistoryVisitInfo, buf: ByteBuffer) {
        FfiConverterString.write(value.url, buf)
        FfiConverterOptionalString.write(value.title, buf)
        FfiConverterLong.write(value.timestamp, buf)
        FfiConverterTypeVisitType.write(value.visitType, buf)
        FfiConverterBoolean.write(value.isHidden, buf)
        FfiConverterOptionalTypeUrl.write(value.previewImageUrl, buf)
        FfiConverterBoolean.write(value.isRemote, buf)
    }
}
