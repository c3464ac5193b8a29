package com.norvanex.modulewebbase.impls;

/**
 * The type passed to onJsAlert and onJsConfirm; the default onJsAlert calls cancel.
 */
public interface YjJsResult {

    /**
     * Handle a confirmation response from the user.
     */
    void confirm();

    /**
     * Handle the result if the user cancelled the dialog.
     */
    void cancel();
}
