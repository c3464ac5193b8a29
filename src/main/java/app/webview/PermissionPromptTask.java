/*
 * Shows a snackbar after DownloadHandler denies a download, with an action button tied to a
 * PromptClickListener that reads this task's host back.
 */
package app.webview;

import com.norvanex.modulewebbase.R;
import com.norvanex.modulefunc.utils.SnackBarManager;

class PermissionPromptTask implements Runnable {
                    final DownloadHandler downloadHandler;
                    /**
                     * The host whose download was denied; the click listener passes it on.
                     */
                    final String host;

                    PermissionPromptTask(DownloadHandler downloadHandler, String host) {
                        this.downloadHandler = downloadHandler;
                        this.host = host;
                    }
                                @Override
                                public void run() {
                                    SnackBarManager snackBarManager = SnackBarManager.getInstance();
                                    // The title is empty, and the message and button label come
                                    // from string resources of the handler's context.
                                    snackBarManager.showMessage(downloadHandler.c, "", downloadHandler.c.getString(R.string.power_tp3)
                                            , downloadHandler.c.getResources().getString(R.string.settle), new PromptClickListener(this));
                                    snackBarManager.hideAfter(3000);
                                }
                            }
