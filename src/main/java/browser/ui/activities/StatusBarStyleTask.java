/*
 * Styles the status bar when no home background is set, choosing values by night or day mode and
 * by the current page. skipIcons gates the icon color and StatusBarView background, skipStatusBar
 * gates the light-status-bar flag and status bar color, and colorPending is cleared at the end of
 * either branch. HomePage and BlankPage take their icon and bar style from the page's iconMode and
 * barMode; other pages use the mode's default.
 */
package browser.ui.activities;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import util.NavigationUtils;
import com.example.moduledatabase.sp.UserPreferenceDefault;

import android.app.Activity;

import browser.view.BlankPage;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;


import browser.view.HomePage;

class StatusBarStyleTask implements Runnable {
    final ThemeColorTask task;

    StatusBarStyleTask(final ThemeColorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            if (BaseApplication.getAppContext().isNightMode()) {
                if (!task.skipIcons) {
                    try {
                        if (task.activity.page instanceof HomePage || task.activity.page instanceof BlankPage) {
                            // At night iconMode 1 gives black icons; 0 and any other value give
                            // light icons, as for other pages.
                            int mode = task.activity.page.iconMode;
                            if (mode == 0) {
                                task.view.iconChangetoLight();
                            } else if (mode == 1) {
                                task.view.iconChangetoBlack();
                            } else {
                                task.view.iconChangetoLight();
                            }
                        } else {
                            task.view.iconChangetoLight();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Full-screen mode leaves the StatusBarView background unchanged.
                    if (!task.activity.isFullScreenMode()) {
                        //底部导航条颜色更改
                        if (task.activity.page instanceof BlankPage) {
                            // A BlankPage, or a HomePage that is transparent or on a pad, gets a 0
                            // background; other pages get colorWithStatus.
                            task.view.setmBackgroundColor(0);
                        } else if (task.activity.page instanceof HomePage && (((HomePage) task.activity.page).transparent || UserPreferenceDefault.isPad())) {
                            task.view.setmBackgroundColor(0);
                        } else {
                            // colorWithStatus is also the night status bar color set below, so the
                            // view and bar match.
                            task.view.setmBackgroundColor(AppAllUseUtil.getInstance().colorWithStatus());
                        }
                    }
                }
                if (!task.skipStatusBar) {
                    if (task.activity.page instanceof HomePage || task.activity.page instanceof BlankPage) {
                        // At night only barMode 1 sets a light status bar; 0, other values and
                        // other pages clear it.
                        int mode = task.activity.page.barMode;
                        if (mode == 0) {
                            NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                    false);
                        } else if (mode == 1) {
                            NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                    true);
                        } else {
                            NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                    false);
                        }
                    } else {
                        NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                false);
                    }
                    task.activity.applyStatusBarColor(AppAllUseUtil.getInstance().colorWithStatus());
                }
                // Not reached if a call above throws, since the outer catch skips it, so
                // colorPending stays set.
                task.activity.colorPending = false;
            } else {
                if (!task.skipIcons) {
                    try {
                        if (task.activity.page instanceof HomePage || task.activity.page instanceof BlankPage) {
                            // By day iconMode 0 gives light icons; 1, any other value and other
                            // pages give black icons.
                            int mode = task.activity.page.iconMode;
                            if (mode == 0) {
                                task.view.iconChangetoLight();
                            } else if (mode == 1) {
                                task.view.iconChangetoBlack();
                            } else {
                                task.view.iconChangetoBlack();
                            }
                        } else {
                            task.view.iconChangetoBlack();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!task.activity.isFullScreenMode()) {
                        //底部导航条颜色更改
                        if ((task.activity.page instanceof HomePage && (((HomePage) task.activity.page).transparent || UserPreferenceDefault.isPad()))) {
                            // A transparent or pad HomePage and a BlankPage clear both the
                            // StatusBarView background and the window's navigation bar to 0; other
                            // pages set only the view to daygray and leave the window's navigation
                            // bar color as it was.
                            task.view.setmBackgroundColor(0);
                            ((Activity) task.activity.context).getWindow().setNavigationBarColor(0);
                        } else if (!(task.activity.page instanceof BlankPage)) {
                            task.view.setmBackgroundColor(task.activity.getResources().getColor(R.color.daygray));
                        } else {
                            task.view.setmBackgroundColor(0);
                            ((Activity) task.activity.context).getWindow().setNavigationBarColor(0);
                        }
                    }
                }
                if (!task.skipStatusBar) {
                    if (task.activity.page instanceof HomePage || task.activity.page instanceof BlankPage) {

                        // By day barMode 0 clears the light status bar; 1, any other value and
                        // other pages set it.
                        int mode = task.activity.page.barMode;
                        if (mode == 0) {
                            NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                    false);
                        } else if (mode == 1) {
                            NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                    true);
                        } else {
                            NavigationUtils.setLightStatusBar((Activity) task.activity.context,
                                    true);
                        }

                    } else {
                        NavigationUtils.setLightStatusBar((Activity) task.activity.context, true);
                    }
                    // By day the status bar takes R.color.daygray, matching the StatusBarView
                    // background used for most pages.
                    task.activity.applyStatusBarColor(task.activity.getResources().getColor(R.color.daygray));
                }
                task.activity.colorPending = false;
            }
        } catch (Exception e) {
        }
    }
}
