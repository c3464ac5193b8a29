/*
 * A single shared converter for EventSink callbacks. All its behaviour comes from
 * FfiConverterCallbackInterface.
 */
package mozilla.appservices.tracing;

public final class FfiConverterTypeEventSink extends FfiConverterCallbackInterface<EventSink> {
    public static final FfiConverterTypeEventSink INSTANCE = new FfiConverterTypeEventSink();

    private FfiConverterTypeEventSink() {
    }
}
