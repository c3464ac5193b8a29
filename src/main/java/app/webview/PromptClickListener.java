package app.webview;

import android.view.View;

import utils.BrowserLauncher;

/**
 * Click handler for the snackbar action. It opens the site permission screen for the host that was
 * denied, using the download handler's context.
 */
class PromptClickListener implements View.OnClickListener {
                                        final PermissionPromptTask permissionPromptTask;

                                        PromptClickListener(PermissionPromptTask permissionPromptTask) {
                                            this.permissionPromptTask = permissionPromptTask;
                                        }
                                                @Override
                                                public void onClick(View v) {
                                                    PermissionPromptTask task = permissionPromptTask;
                                                    BrowserLauncher.openSitePermission(task.downloadHandler.c, task.host);
                                                }
                                            }
