package com.norvanex.modulewebbase.impls;

/**
 * Declares the same two methods as YjJsResult but is a separate type.
 */
public interface JsResult {
    /**
     * Handle a confirmation response from the user.
     */
    void confirm();

    /**
     * Handle the result if the user cancelled the dialog.
     */
    void cancel();
}
