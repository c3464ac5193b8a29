/*
 * Answers GeckoView's permission requests for a single activity: Android runtime permissions,
 * content permissions and camera or microphone access. Per-host allow or deny decisions are kept
 * in PowerProviderWrapper. Any stored decision is applied at once; otherwise the user is asked
 * through a bottom menu or a dialog. Content permissions also depend on a global "PERMISSION"
 * preference and on the autoplay setting. Media prompts save the chosen device positions per host
 * under keys in UserPreference. The same keys are read back when that host has a stored allow.
 */
package com.norvanex.modulewebgecko.delegate;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.activitys.base.PermissionActivity;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.NetworkUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.util.Locale;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

public class BasicGeckoPermissionDelegate implements GeckoSession.PermissionDelegate {

    /**
     * Request code handed to requestPermissions for every Android permission request made here.
     */
    public int androidPermissionRequestCode = 1;
    /**
     * Activity that owns the dialogs, strings and permission requests. The constructor casts the
     * given Activity, so it must be an AppCompatActivity.
     */
    AppCompatActivity mMainActivity;

    public BasicGeckoPermissionDelegate(Activity context) {
        this.mMainActivity = (AppCompatActivity) context;
    }

    @Override
    public void onAndroidPermissionsRequest(final GeckoSession session, final String[] permissions,
                                            final Callback callback) {
        try {
            // From API level 23 permissions are asked at runtime. Earlier levels hold them from
            // install, so the request is granted at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mMainActivity instanceof PermissionActivity) {
                    PermissionActivity permissionActivity = (PermissionActivity) mMainActivity;
                    // Registers the callback on the activity before requesting, so the activity
                    // can later forward the user's answer to GeckoView.
                    permissionActivity.setCallback(new PermissionActivity.PermissionCallback() {
                        @Override
                        public void grant() {
                            if (callback != null) {
                                callback.grant();
                            }
                        }

                        @Override
                        public void reject() {
                            if (callback != null) {
                                callback.reject();
                            }
                        }
                    });
                }
                mMainActivity.requestPermissions(permissions, androidPermissionRequestCode);
            } else if (callback != null) {
                callback.grant();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while asking also grants, rather than leaving GeckoView waiting.
            if (callback != null) {
                callback.grant();
            }
        }
    }

    public GeckoResult<Integer> onGeoPrompt(GeckoSession session, ContentPermission perm) {
        // The raw URI serves as the host if parsing throws, so stored decisions are then looked up
        // by the full URI.
        String host = perm.uri;
        try {
            host = UrlUtils.getHost(perm.uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] stringItems = new String[]{mMainActivity.getString(R.string.pos_tip1),
                mMainActivity.getString(R.string.pos_tip2),
                mMainActivity.getString(com.norvanex.modulewebgecko.R.string.pos_tip3),
                mMainActivity.getString(R.string.pos_tip4)};
        String finalHost = host;
        // A stored deny or allow for this host is answered without UI; anything else falls through
        // to the menu.
        if (PowerProviderWrapper.getGeoStatus(host) == PowerBean.Status.deny) {
            return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
        } else if (PowerProviderWrapper.getGeoStatus(host) == PowerBean.Status.allow) {
            Log.e("geoprom0", "0");
            try {
                // With a stored allow, a paused activity still gets a deny. If the activity is not
                // a HomeActivityImpl, the cast throws and the result is allow.
                if (((HomeActivityImpl) mMainActivity).isPause()) {
                    Log.e("geoprom0", "1");
                    return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("geoprom0", "2");
            return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
        } else {
            // Left pending and returned at once; it completes only when the user picks a menu
            // entry.
            GeckoResult<Integer> res = new GeckoResult<>();
            BottomMenu.show(mMainActivity, stringItems, new OnMenuItemClickListener() {


                @Override
                public void onClick(String text, int index) {
                    try {
                        String title = "";
                        try {
                            title = ((TabSession) session).getTitle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Index follows stringItems order. 0 and 1 answer once; 2 and 3 also store
                        // the answer for the host, as 0 for allow and 1 for deny.
                        switch (index) {
                            case 0:
                                res.complete(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
                                break;
                            case 1:
                                res.complete(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
                                break;
                            case 2:
                                res.complete(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
                                PowerProviderWrapper.add(finalHost, title, "TWO", 0);
                                break;
                            case 3:
                                res.complete(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
                                PowerProviderWrapper.add(finalHost, title, "TWO", 1);
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setTitle(host + mMainActivity.getString(R.string.getLocation)).setCancelable(false);
            return res;
        }
    }

    @Override
    public GeckoResult<Integer> onContentPermissionRequest(GeckoSession session, ContentPermission perm) {

        String permission_name = null;
        // Global switch, default true. When true, the permissions that break out of the switch are
        // allowed without a prompt.
        boolean permission = UserPreference.read("PERMISSION", true);
        switch (perm.permission) {
            case GeckoSession.PermissionDelegate.PERMISSION_PERSISTENT_STORAGE:
                permission_name = "PERMISSION_PERSISTENT_STORAGE";
                break;
            case GeckoSession.PermissionDelegate.PERMISSION_STORAGE_ACCESS:
                permission_name = "PERMISSION_STORAGE_ACCESS";
                break;
            case GeckoSession.PermissionDelegate.PERMISSION_MEDIA_KEY_SYSTEM_ACCESS:
                return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
            case GeckoSession.PermissionDelegate.PERMISSION_AUTOPLAY_INAUDIBLE: {
                // Autoplay setting, default 2. Inaudible media plays for 0, for 2, or for 1 when
                // the network check returns 2. Audible media plays only for 0 or for 1 on that
                // network. For example, 2 allows muted autoplay but denies autoplay with sound.
                int aa = UserPreference.read("VIDEOSUTOPLAY", 2);
                boolean wifi = NetworkUtil.isNetworkAvailable2(BaseApplication.getAppContext()) == 2;
                if (aa == 0 || (aa == 1 && wifi) || aa == 2) {
                    return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
                } else {
                    return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
                }
            }
            case GeckoSession.PermissionDelegate.PERMISSION_AUTOPLAY_AUDIBLE: {
                int aa = UserPreference.read("VIDEOSUTOPLAY", 2);
                boolean wifi = NetworkUtil.isNetworkAvailable2(BaseApplication.getAppContext()) == 2;
                if (aa == 0 || (aa == 1 && wifi)) {
                    return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
                } else {
                    return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
                }
            }
            case GeckoSession.PermissionDelegate.PERMISSION_GEOLOCATION:
                try {
                    // Geolocation ignores the global switch and uses the per-host flow above; any
                    // exception becomes a deny.
                    return onGeoPrompt(session, perm);
                } catch (Exception e) {
                    e.printStackTrace();
                    return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);

                }
            case GeckoSession.PermissionDelegate.PERMISSION_DESKTOP_NOTIFICATION:
                permission_name = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.desktop_notification);
                break;
            case GeckoSession.PermissionDelegate.PERMISSION_XR:
                permission_name = "PERMISSION_XR";
                break;

            default:
                // Permissions without a case get the global switch's answer with no prompt.
                return permission ? GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW) : GeckoResult
                        .fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
        }
        if (permission) {
            return GeckoResult.fromValue(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
        }
        String tip = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.power_request) + permission_name;
        // Prompts through the delegate of the currently selected tab, cast to
        // BasicGeckoViewHomePrompt, passing the requesting session and the label built from
        // permission_name.
        return ((BasicGeckoViewHomePrompt) ((TabSession) ((HomeActivityImpl) mMainActivity).getTabsManager().getCurrentTab().getSession()).getPromptDelegate()).onPermissionPrompt(session, tip, perm);

    }

    /**
     * Builds display labels aligned index by index with the sources, so the spinner can show
     * sourceNames[position]. Null input gives null.
     */
    private String[] normalizeMediaName(MediaSource[] sources) {
        if (sources == null) {
            return null;
        }

        String[] res = new String[sources.length];
        for (int i = 0; i < sources.length; i++) {
            int mediaSource = sources[i].source;
            String name = sources[i].name;

            if (mediaSource == MediaSource.SOURCE_CAMERA) {
                // Cameras are labelled front only when the device name contains "front",
                // case-insensitively; every other camera is labelled back.
                if (name.toLowerCase(Locale.ROOT).contains("front")) {
                    res[i] = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.media_front_camera);
                } else {
                    res[i] = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.media_back_camera);
                }
            } else {
                // Non-camera sources keep their own name. Empty names fall back to a microphone or
                // generic label.
                if (!name.isEmpty()) {
                    res[i] = name;
                } else if (MediaSource.SOURCE_MICROPHONE == mediaSource) {
                    res[i] = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.media_microphone);
                } else {
                    res[i] = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.media_other);
                }
            }
        }

        return res;
    }

    @Override
    public void onMediaPermissionRequest(GeckoSession session, String uri, MediaSource[] video, MediaSource[] audio, MediaCallback callback) {
        try {
            // Rejects at once if the app lacks the Android permission for a requested kind, audio
            // or video.
            if (((audio != null) && (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) || ((video != null) && (ContextCompat.checkSelfPermission(mMainActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED))) {
                callback.reject();
            } else {
                String host = UrlUtils.getHost(uri);
                // One stored status, read through getAudioStatus, decides audio and video together
                // for the host.
                if (PowerProviderWrapper.getAudioStatus(host) == PowerBean.Status.deny) {
                    callback.reject();
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShortToast(mMainActivity, mMainActivity.getString(com.norvanex.modulewebgecko.R.string.power_quit_msg));
                        }
                    });
                } else if (PowerProviderWrapper.getAudioStatus(host) == PowerBean.Status.allow) {
                    MediaSource video_f = null, audio_f = null;
                    if ((video != null) && (video.length > 0)) {
                        try {
                            // Position saved by an earlier prompt for this host, or -1 for none,
                            // which leaves video_f null. A saved 2 with only two sources throws,
                            // and the first source is used instead.
                            int r = UserPreference.read("POWEREXTRA__video_" + host, -1);
                            if (r != -1) {
                                video_f = video[r];
                            }

                        } catch (Exception e) {
                            video_f = video[0];
                        }
                    }
                    if ((audio != null) && (audio.length > 0)) {
                        try {
                            int r = UserPreference.read("POWEREXTRA__audio_" + host, -1);
                            if (r != -1) {
                                audio_f = audio[r];
                            }

                        } catch (Exception e) {
                            audio_f = audio[0];
                        }
                    }
                    callback.grant(video_f, audio_f);

                } else {
                    // Title depends on which kinds were requested: video only, audio only, or
                    // both.
                    String title;
                    if (audio == null) {
                        title = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.request_video, host);
                    } else if (video == null) {
                        title = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.request_audio, host);
                    } else {
                        title = mMainActivity.getString(com.norvanex.modulewebgecko.R.string.request_media, host);
                    }

                    String[] videoNames = normalizeMediaName(video);
                    String[] audioNames = normalizeMediaName(audio);
                    onMediaPrompt(session, title, video, audio, videoNames, audioNames, callback, host);
                }
            }
        } catch (Exception e) {
            callback.reject();
        }
    }

    private int getViewPadding(MessageDialog builder) {
        final TypedArray ta = mMainActivity.obtainStyledAttributes(
                new int[]{android.R.attr.listPreferredItemPaddingLeft});
        // Theme's list item left padding in pixels, 1 if the attribute is missing.
        int viewPadding = ta.getDimensionPixelSize(0, 1);
        ta.recycle();
        return viewPadding;
    }

    private LinearLayout addStandardLayout(MessageDialog builder,
                                           String title, String message) {
        final ScrollView dialogView = new ScrollView(mMainActivity);
        final LinearLayout container = new LinearLayout(mMainActivity);

        final int viewPadding = getViewPadding(builder);
        // Vertical padding applies only without a message; onMediaPrompt always passes null, so it
        // always applies there.
        final int verticalPadding = (message == null || message.isEmpty()) ? viewPadding : 0;

        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(viewPadding, verticalPadding, viewPadding, verticalPadding);
        dialogView.addView(container);

        // The container sits inside a ScrollView, so a long list of controls can scroll in the
        // dialog.
        builder.setTitle(title).setMessage(message).setCustomView(dialogView);
        return container;
    }

    /**
     * Shows a dialog with one spinner per requested kind and a remember checkbox. The GeckoView
     * callback must be answered by exactly one of the two buttons.
     */
    public void onMediaPrompt(GeckoSession session, String title, final MediaSource[] video,
                              final MediaSource[] audio, final String[] videoNames, final String[] audioNames, final MediaCallback callback, String finalHost) {
        // Nothing to choose, so the request is rejected without a dialog.
        if (mMainActivity == null || (video == null && audio == null)) {
            callback.reject();
            return;
        }
        final MessageDialog alert = MessageDialog.build(mMainActivity);
        final LinearLayout container = addStandardLayout(alert, title, null);
        // Spinners are added in order, video then audio, with the checkbox below them.
        final Spinner videoList = video != null
                ? addMediaSpinner(mMainActivity, container, video, videoNames) : null;
        final Spinner audioList = audio != null
                ? addMediaSpinner(mMainActivity, container, audio, audioNames) : null;
        final CheckBox last = new CheckBox(mMainActivity);
        last.setText(com.norvanex.modulewebgecko.R.string.remember_thia_decide);
        if (BaseApplication.getAppContext().isNightMode()) {
            last.setTextColor(Color.WHITE);
        }
        container.addView(last);
        final Spinner videoList_f = videoList;
        final Spinner audioList_f = audioList;
        alert.setOnOkButtonClickListener(new OnDialogButtonClickListener() { // 设置确定按钮
            @Override
            public boolean onClick(final BaseDialog baseDialog, final View v) {
                MediaSource videoSource = (videoList_f != null)
                        ? (MediaSource) videoList_f.getSelectedItem() : null;
                MediaSource audioSource = (audioList_f != null)
                        ? (MediaSource) audioList_f.getSelectedItem() : null;
                // Grants the sources currently selected, with null for a kind that was not
                // requested.
                callback.grant(videoSource, audioSource);
                int videoSelectPos = -1;
                if (videoList_f != null) {
                    videoSelectPos = videoList_f.getSelectedItemPosition();
                }
                int audioSelectPos = -1;
                if (audioList_f != null) {
                    audioSelectPos = audioList_f.getSelectedItemPosition();
                }
                // Positions are saved whether or not the checkbox is ticked, so a later stored
                // allow reuses these devices.
                if (videoSelectPos != -1)
                    UserPreference.save("POWEREXTRA__video_" + finalHost, videoSelectPos);
                if (audioSelectPos != -1)
                    UserPreference.save("POWEREXTRA__audio_" + finalHost, audioSelectPos);
                // The checkbox stores a per-host media decision, 0 for allow, which
                // onMediaPermissionRequest reads back through getAudioStatus.
                if (last != null && last.isChecked()) {
                    String webtitle = ((TabSession) session).getTitle();
                    PowerProviderWrapper.add(finalHost, webtitle, "MMKV_AUDIO", 0);
                }
                return false;
            }
        });
        alert.setCancelButton(com.norvanex.modulewebgecko.R.string.cancel)
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        callback.reject();
                        if (last != null && last.isChecked()) {
                            String webtitle = ((TabSession) session).getTitle();
                            // A remembered cancel is stored as 1, a deny for the host.
                            PowerProviderWrapper.add(finalHost, webtitle, "MMKV_AUDIO", 1);
                        }
                        return false;
                    }
                });
        // Not cancelable, so one of the two buttons always answers the callback.
        alert.setCancelable(false);
        alert.show();

    }


    private Spinner addMediaSpinner(final Context context, final ViewGroup container, final MediaSource[] sources, final String[] sourceNames) {
        // Adapter that holds MediaSource objects, so getSelectedItem returns the source itself.
        // Its text comes from the parallel names array, falling back to the source name.
        final ArrayAdapter<MediaSource> adapter = new ArrayAdapter<MediaSource>(context, android.R.layout.simple_spinner_item) {
            private View convertView(final int position, final View view) {
                if (view != null) {
                    final MediaSource source = getItem(position);
                    ((TextView) view).setText(sourceNames != null ? sourceNames[position] : source.name);
                    if (BaseApplication.getAppContext().isNightMode()) {
                        ((TextView) view).setTextColor(Color.WHITE);
                        // Night mode recolors both the closed spinner and its drop-down rows.
                        view.setBackgroundColor(Color.parseColor("#202327"));
                    }
                }

                return view;
            }

            @Override
            public View getView(final int position, final View view, final ViewGroup parent) {
                return convertView(position, super.getView(position, view, parent));
            }

            @Override
            public View getDropDownView(final int position, final View view, final ViewGroup parent) {
                return convertView(position, super.getDropDownView(position, view, parent));
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(sources);

        final Spinner spinner = new Spinner(context);
        spinner.setAdapter(adapter);
        // First source is preselected, so confirming without a change grants the first device.
        spinner.setSelection(0);
        container.addView(spinner);
        return spinner;
    }

}
