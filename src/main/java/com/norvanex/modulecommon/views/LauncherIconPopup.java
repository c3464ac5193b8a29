package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the name under which a page is put on the home grid, then adds it there.
 */
public class LauncherIconPopup {

    private final Activity activity;
    private final LauncherIconBean bean;
    private final IconPopupListener listener;

    public interface IconPopupListener {
        void onDismissed(LauncherIconBean bean);

        // True when the listener adds the icon itself.
        boolean shouldIntercept(LauncherIconBean bean);
    }

    // The bitmap (the page's icon, may be null) is not used: the grid loads the site's favicon.
    public LauncherIconPopup(Activity activity, LauncherIconBean bean, Bitmap icon, IconPopupListener listener) {
        this.activity = activity;
        this.bean = bean;
        this.listener = listener;
    }

    public void show() {
        EditText name = new EditText(activity);
        name.setText(bean.getTitle().getTitle());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.getshort)
                .setView(name)
                .setPositiveButton(R.string.sure, (d, w) -> {
                    bean.getTitle().setTitle(name.getText().toString());
                    if (listener != null && listener.shouldIntercept(bean)) return;
                    LauncherProviderWrapper.setToLuncher(bean.getTitle().getTitle(), bean.getUrl());
                    EventBus.getDefault().post(new UpdateGridFirstEvent());
                    ToastUtil.show(activity.getString(R.string.addsuccess));
                })
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(d -> {
                    if (listener != null) listener.onDismissed(bean);
                })
                .show();
    }
}
