/*
 * Handles a tap on the snackbar action by passing the owning task's context and host to
 * IntentUtil.goSinglePower.
 */
package app.webview;

import com.norvanex.modulebase.utils.IntentUtil;
import android.view.View;


class PromptClickListener implements View.OnClickListener {
                                        final PermissionPromptTask permissionPromptTask;

                                        PromptClickListener(PermissionPromptTask permissionPromptTask) {
                                            this.permissionPromptTask = permissionPromptTask;
                                        }
                                                @Override
                                                public void onClick(View v) {
                                                    // The context is reached through the task's
                                                    // DownloadHandler, so it is the same one that raised
                                                    // the prompt.
                                                    PermissionPromptTask task = permissionPromptTask;
                                                    IntentUtil.goSinglePower(task.downloadHandler.c, task.host);
                                                }
                                            }
