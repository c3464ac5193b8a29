package com.norvanex.modulewebbase.impls;

/**
 * Like JsResult, but confirm also passes back a result string.
 */
public interface JsPromptResult {

    /**
     * Handle a confirmation response from the user.
     */
    void confirm(String result);

    /**
     * Handle the result if the user cancelled the dialog.
     */
    void cancel();
}
