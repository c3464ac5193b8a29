/*
 * Single-constant enum implementing the sync FxAEntryPoint contract, where getEntryName returns
 * the string given to the constructor.
 */
package custom;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

import mozilla.components.concept.sync.FxAEntryPoint;

public enum FxAEntryPointType implements FxAEntryPoint {
    HomeMenu("home-menu");

    /**
     * Built once from values(), so getEntries returns the same Kotlin EnumEntries view on every
     * call.
     */
    private static final EnumEntries<FxAEntryPointType> entries = EnumEntriesKt.enumEntries(values());
    private final String entryName;

    FxAEntryPointType(String entryName) {
        this.entryName = entryName;
    }

    public static EnumEntries<FxAEntryPointType> getEntries() {
        return entries;
    }

    @Override
    public String getEntryName() {
        return this.entryName;
    }
}
