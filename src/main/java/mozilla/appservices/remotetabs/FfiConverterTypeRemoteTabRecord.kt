/*
 * Serializes a RemoteTabRecord field by field into a ByteBuffer and back, handing each field to
 * its own converter. Read, write and allocationSize must visit the nine fields in the same order,
 * because the buffer holds no field names or tags. Reordering one method alone would shift every
 * later field.
 */
package mozilla.appservices.remotetabs

import java.nio.ByteBuffer

public object FfiConverterTypeRemoteTabRecord: FfiConverterRustBuffer<RemoteTabRecord> {
    override fun read(buf: ByteBuffer): RemoteTabRecord {
        // Kotlin evaluates named arguments in the order they are written, so this list fixes the
        // read sequence, not the constructor's parameter order.
        return RemoteTabRecord(
            title = FfiConverterString.read(buf),
            urlHistory = FfiConverterSequenceString.read(buf),
            icon = FfiConverterOptionalString.read(buf),
            lastUsed = FfiConverterLong.read(buf),
            inactive = FfiConverterBoolean.read(buf),
            pinned = FfiConverterBoolean.read(buf),
            index = FfiConverterUInt.read(buf),
            windowId = FfiConverterString.read(buf),
            tabGroupId = FfiConverterString.read(buf),
        )
    }

    /**
     * Sum of each field's encoded size, so a buffer sized with it fits exactly what write emits.
     */
    override fun allocationSize(value: RemoteTabRecord) = (
            FfiConverterString.allocationSize(value.`title`)
            + FfiConverterSequenceString.allocationSize(value.`urlHistory`)
            + FfiConverterOptionalString.allocationSize(value.`icon`)
            + FfiConverterLong.allocationSize(value.`lastUsed`)
            + FfiConverterBoolean.allocationSize(value.`inactive`)
            + FfiConverterBoolean.allocationSize(value.`pinned`)
            + FfiConverterUInt.allocationSize(value.`index`)
            + FfiConverterString.allocationSize(value.`windowId`)
            + FfiConverterString.allocationSize(value.`tabGroupId`)
    )

    /**
     * Writes in the same order that read consumes; icon goes through the optional-string
     * converter, so it may be null.
     */
    override fun write(value: RemoteTabRecord, buf: ByteBuffer) {
            FfiConverterString.write(value.`title`, buf)
            FfiConverterSequenceString.write(value.`urlHistory`, buf)
            FfiConverterOptionalString.write(value.`icon`, buf)
            FfiConverterLong.write(value.`lastUsed`, buf)
            FfiConverterBoolean.write(value.`inactive`, buf)
            FfiConverterBoolean.write(value.`pinned`, buf)
            FfiConverterUInt.write(value.`index`, buf)
            FfiConverterString.write(value.`windowId`, buf)
            FfiConverterString.write(value.`tabGroupId`, buf)
    }
}
