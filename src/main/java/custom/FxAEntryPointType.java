package custom;

import je.a_2;
import je.b_2;

import mozilla.components.concept.sync.FxAEntryPoint;

public enum FxAEntryPointType implements FxAEntryPoint {
    HomeMenu("home-menu");

    /**
     * Built once from values(), so adding a constant updates it automatically.
     */
    private static final a_2<FxAEntryPointType> entries = b_2.a(values());
    private final String entryName;

    FxAEntryPointType(String entryName) {
        this.entryName = entryName;
    }

    public static a_2<FxAEntryPointType> getEntries() {
        return entries;
    }

    @Override
    public String getEntryName() {
        return this.entryName;
    }
}
