// Stand-in for GeckoView's ContentBlocking (Mozilla GeckoView, not served): category flags and the delegate; nothing is blocked.
package org.mozilla.geckoview;

public class ContentBlocking {
    public static class AntiTracking {
        public static final int AD = 1 << 1;
        public static final int ANALYTIC = 1 << 2;
        public static final int SOCIAL = 1 << 3;
        public static final int CONTENT = 1 << 4;
        public static final int STP = 1 << 6;
    }

    public static class BlockEvent {
        public int getAntiTrackingCategory() {
            return 0;
        }
    }

    public interface Delegate {
        default void onContentBlocked(GeckoSession session, BlockEvent event) {
        }

        default void onContentLoaded(GeckoSession session, BlockEvent event) {
        }
    }
}
