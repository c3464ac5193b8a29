/*
 * Declares a receiver for tracing events, with one callback per event, and a shared empty
 * companion.
 */
package mozilla.appservices.tracing;

public interface EventSink {
    public static final Companion COMPANION = Companion.INSTANCE;

    void onEvent(TracingEvent tracingEvent);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
