/*
 * Runs the font script in the current page's web view. FontSizeScriptTask posts it to the main
 * handler, and any failure is only printed.
 */
package browser.ui.activities;

class LoadJsTask implements Runnable {
    final FontSizeScriptTask fontTask;
    final String script;

    LoadJsTask(final FontSizeScriptTask fontTask, final String script) {
        this.fontTask = fontTask;
        this.script = script;
    }

    @Override
    public void run() {
        try {
            fontTask.pageTask.activity.webView.loadJs(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
