/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.norvanex.modulewebgecko.delegate;

public final class BasicGeckoViewPrompt$$ExternalSyntheticApiModelOutline0 {
}
