/*
 * Shows toasts through the application context. The showLongToast and showShortToast overloads
 * share one cached Toast: the first call creates it with that call's duration, and later calls
 * only swap its text and show it again, so the duration set first is kept. show makes a new toast
 * on every call. showEventBus posts a sticky ShowToastMessageEvent so that a subscriber can
 * display the message.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.widget.Toast;

import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class ToastUtil {

    /**
     * This toast is shared by all four overloads and is created on first use; Toast needs a Looper
     * thread, so callers stay on the main thread.
     */
    private static Toast mToast = null;

    public static void showLongToast(Context context, int resId) {
        // The context argument is used only for this null check; with null, nothing is shown.
        if (null != context) {
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_LONG);
            } else {
                // Reusing the toast replaces the text of the one already on screen instead of
                // queueing another.
                mToast.setText(resId);
            }
            mToast.show();
        }
    }

    public static void showLongToast(Context context, String content) {
        if (null != context) {
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), content, Toast.LENGTH_LONG);
            } else {
                mToast.setText(content);
            }
            mToast.show();
        }
    }

    public static void showShortToast(Context context, int resId) {
        if (null != context) {
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(resId);
            }
            mToast.show();
        }
    }

    public static void show(final String msg) {
        // Each call creates a new toast, so quick repeated calls queue up one after another.
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(final int rid) {
        Toast.makeText(BaseApplication.getAppContext(), rid, Toast.LENGTH_SHORT).show();
    }


    public static void showShortToast(Context context, String content) {
        if (null != context) {
            if (mToast == null) {
                mToast = Toast.makeText(BaseApplication.getAppContext(), content, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(content);
            }
            mToast.show();
        }
    }

    public static void showEventBus(String msg) {
        // Because the post is sticky, EventBus keeps the latest event and also delivers it to
        // subscribers that register later.
        EventBus.getDefault().postSticky(new ShowToastMessageEvent(msg));
    }

    public static void showEventBus(String msg, long during) {
        EventBus.getDefault().postSticky(new ShowToastMessageEvent(msg, during));
    }
}
