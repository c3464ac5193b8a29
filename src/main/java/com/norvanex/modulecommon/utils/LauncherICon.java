package com.norvanex.modulecommon.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.example.moduledatabase.sql.model.MiniProgramEvent;

/**
 * Desktop shortcuts: asks the launcher to pin one that opens url in the activity named className.
 */
public class LauncherICon {

    public static void addShortcut(Activity activity, String title, Bitmap icon, String url, String className) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(activity.getPackageName(), className);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, url)
                .setShortLabel(title)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }

    // A shortcut intent keeps plain extras only, so the light app's colours are not carried.
    public static void addShortcutLightApp(Activity activity, String title, Bitmap icon, String url, MiniProgramEvent program, String className) {
        addShortcut(activity, title, icon, url, className);
    }
}
