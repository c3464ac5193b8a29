/*
 * Posted by SummaryResponseCallback on the task's handler. It reaches the owner and question
 * through the callback's task and passes them with the found summary to AiHelpView.showSummary.
 */
package com.norvanex.modulerainai;

class SummaryShowRunnable implements Runnable {

                final SummaryResponseCallback callback;
                final String summary;

                SummaryShowRunnable(SummaryResponseCallback callback, String summary) {
                    this.callback = callback;
                    this.summary = summary;
                }

                @Override
                public void run() {
                    AiHelpView.showSummary(callback.task.owner, callback.task.question, summary);
                }

}
