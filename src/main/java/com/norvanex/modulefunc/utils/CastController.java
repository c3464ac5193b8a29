package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives what another device of the account casts to this one (the interconnect poll hands each
 * reply to update) and opens it in a new tab.
 */
public class CastController {

    private static CastController instance;
    private final Activity activity;
    private boolean enabled = true;
    private boolean connected;
    private String current;

    private CastController(Activity activity) {
        this.activity = activity;
    }

    public static synchronized CastController get(Activity activity) {
        if (instance == null) {
            instance = new CastController(activity);
        }
        return instance;
    }

    // The poll's reply: null when nothing is cast, else the link sent by the other device.
    public void update(String content) {
        if (TextUtils.isEmpty(content)) {
            reset();
            return;
        }
        connected = true;
        if (!enabled || TextUtils.equals(content, current)) return;
        current = content;
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, content));
    }

    // The poll failed: the link to the other device is lost.
    public void reset() {
        connected = false;
        current = null;
    }

    // Turns receiving on or off.
    public void toggle() {
        enabled = !enabled;
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
    }

    // What is being cast, with the choice to open it again or to stop.
    public void showControls() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dlan)
                .setMessage(current)
                .setPositiveButton(R.string.open, (d, w) -> EventBus.getDefault()
                        .post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, current)))
                .setNegativeButton(R.string.toast_stoped, (d, w) -> disconnect())
                .show();
    }

    public void release() {
        reset();
        instance = null;
    }
}
