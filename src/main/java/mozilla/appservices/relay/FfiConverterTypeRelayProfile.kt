/*
 * Serializes a RelayProfile record to and from a byte buffer as a fixed sequence of its fields,
 * each handled by the converter for that field's type. write emits the fields one after another,
 * allocationSize adds up what each field's converter reports so the buffer can be sized
 * beforehand, and read rebuilds the record by consuming the fields in the same sequence. Nothing
 * in the buffer marks where one field ends and the next begins, so all three methods must agree on
 * field order and on which converter each field uses.
 */
package mozilla.appservices.relay

import java.nio.ByteBuffer

public object FfiConverterTypeRelayProfile: FfiConverterRustBuffer<RelayProfile> {
    /**
     * Kotlin evaluates the arguments left to right, so each read consumes the next field from buf;
     * they are passed positionally, so this sequence must match both RelayProfile's constructor
     * parameters and the order in which write emits the fields.
     */
    override fun read(buf: ByteBuffer): RelayProfile {
        return RelayProfile(
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeBounceStatus.read(buf),
            FfiConverterString.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The total is the sum of the sizes each field's converter reports, so string and optional
     * fields such as subdomain, apiToken and avatar can make it differ between profiles. A field
     * added to write but not here would leave the buffer sized too small.
     */
    override fun allocationSize(value: RelayProfile): ULong = (
            FfiConverterLong.allocationSize(value.`id`)
            + FfiConverterBoolean.allocationSize(value.`serverStorage`)
            + FfiConverterBoolean.allocationSize(value.`storePhoneLog`)
            + FfiConverterOptionalString.allocationSize(value.`subdomain`)
            + FfiConverterBoolean.allocationSize(value.`hasPremium`)
            + FfiConverterBoolean.allocationSize(value.`hasPhone`)
            + FfiConverterBoolean.allocationSize(value.`hasVpn`)
            + FfiConverterBoolean.allocationSize(value.`hasMegabundle`)
            + FfiConverterLong.allocationSize(value.`onboardingState`)
            + FfiConverterLong.allocationSize(value.`onboardingFreeState`)
            + FfiConverterOptionalString.allocationSize(value.`datePhoneRegistered`)
            + FfiConverterOptionalString.allocationSize(value.`dateSubscribed`)
            + FfiConverterOptionalString.allocationSize(value.`avatar`)
            + FfiConverterString.allocationSize(value.`nextEmailTry`)
            + FfiConverterTypeBounceStatus.allocationSize(value.`bounceStatus`)
            + FfiConverterString.allocationSize(value.`apiToken`)
            + FfiConverterLong.allocationSize(value.`emailsBlocked`)
            + FfiConverterLong.allocationSize(value.`emailsForwarded`)
            + FfiConverterLong.allocationSize(value.`emailsReplied`)
            + FfiConverterLong.allocationSize(value.`levelOneTrackersBlocked`)
            + FfiConverterOptionalBoolean.allocationSize(value.`removeLevelOneEmailTrackers`)
            + FfiConverterLong.allocationSize(value.`totalMasks`)
            + FfiConverterBoolean.allocationSize(value.`atMaskLimit`)
            + FfiConverterBoolean.allocationSize(value.`metricsEnabled`)
    )

    /**
     * Fields go back to back in exactly the order read expects; bounceStatus is encoded however
     * FfiConverterTypeBounceStatus defines it.
     */
    override fun write(value: RelayProfile, buf: ByteBuffer) {
        FfiConverterLong.write(value.`id`, buf)
        FfiConverterBoolean.write(value.`serverStorage`, buf)
        FfiConverterBoolean.write(value.`storePhoneLog`, buf)
        FfiConverterOptionalString.write(value.`subdomain`, buf)
        FfiConverterBoolean.write(value.`hasPremium`, buf)
        FfiConverterBoolean.write(value.`hasPhone`, buf)
        FfiConverterBoolean.write(value.`hasVpn`, buf)
        FfiConverterBoolean.write(value.`hasMegabundle`, buf)
        FfiConverterLong.write(value.`onboardingState`, buf)
        FfiConverterLong.write(value.`onboardingFreeState`, buf)
        FfiConverterOptionalString.write(value.`datePhoneRegistered`, buf)
        FfiConverterOptionalString.write(value.`dateSubscribed`, buf)
        FfiConverterOptionalString.write(value.`avatar`, buf)
        FfiConverterString.write(value.`nextEmailTry`, buf)
        FfiConverterTypeBounceStatus.write(value.`bounceStatus`, buf)
        FfiConverterString.write(value.`apiToken`, buf)
        FfiConverterLong.write(value.`emailsBlocked`, buf)
        FfiConverterLong.write(value.`emailsForwarded`, buf)
        FfiConverterLong.write(value.`emailsReplied`, buf)
        FfiConverterLong.write(value.`levelOneTrackersBlocked`, buf)
        // removeLevelOneEmailTrackers is an optional boolean, so it goes through the optional
        // converter rather than FfiConverterBoolean like the neighbouring flags.
        FfiConverterOptionalBoolean.write(value.`removeLevelOneEmailTrackers`, buf)
        FfiConverterLong.write(value.`totalMasks`, buf)
        FfiConverterBoolean.write(value.`atMaskLimit`, buf)
        FfiConverterBoolean.write(value.`metricsEnabled`, buf)
    }
}
