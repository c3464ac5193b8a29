/*
 * Lists six failure kinds as enum constants, and exposes them as a Kotlin EnumEntries list built
 * once from values().
 */
package mozilla.appservices.sync15;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;


public enum FailureName {
    Shutdown,
    Other,
    Unexpected,
    Auth,
    Http,
    Unknown;

    private static final EnumEntries<FailureName> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<FailureName> getEntries() {
        return ENTRIES;
    }
}
