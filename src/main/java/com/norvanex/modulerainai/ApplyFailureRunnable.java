/*
 * Posted to the main looper by ResultFetchCallback when a request fails; run calls
 * AiHelpView.applyResult with the owner, the question and null in place of a response body.
 */
package com.norvanex.modulerainai;

class ApplyFailureRunnable implements Runnable {

            final ResultFetchCallback fetchCallback;

            ApplyFailureRunnable(ResultFetchCallback fetchCallback) {
                this.fetchCallback = fetchCallback;
            }

            @Override
            public void run() {
                AiHelpView.applyResult(fetchCallback.owner, fetchCallback.question, null);
            }

}
