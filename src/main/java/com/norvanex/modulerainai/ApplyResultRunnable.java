/*
 * Carries a response body back to the main thread. ResultFetchCallback posts it after every
 * response, and run forwards the owner, question and body to AiHelpView.applyResult.
 */
package com.norvanex.modulerainai;

class ApplyResultRunnable implements Runnable {

            final ResultFetchCallback fetchCallback;
            /**
             * Null when the status was unsuccessful or there was no body.
             */
            final String finalJson;

            ApplyResultRunnable(ResultFetchCallback fetchCallback, String finalJson) {
                this.fetchCallback = fetchCallback;
                this.finalJson = finalJson;
            }

            @Override
            public void run() {
                AiHelpView.applyResult(fetchCallback.owner, fetchCallback.question, finalJson);
            }

}
