/*
 * Decides whether to offer saving a login proposed by a GeckoView autocomplete request, and
 * completes the pending GeckoResult with the request's confirm or dismiss response. It first
 * checks the SAVEPW preference, PassWordUtil.checkHave, and a JSON set of blocked form-action
 * origins stored under SAVEPWBLOCK; any of these ends the request with dismiss. Otherwise it posts
 * to the application handler a dialog showing the username and password, a checkbox for uploading,
 * and a link that adds the origin to the blocked set. OK confirms, while cancel, dismissal and
 * exceptions before the post decline.
 */
package com.norvanex.modulewebgecko.delegate;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import java.util.Collection;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;

class LoginSavePromptRunnable implements Runnable {
    /**
     * Login proposed by the page; its username and password are shown, and formActionOrigin is the
     * key for blocking.
     */
    final Autocomplete.LoginEntry entry;
    /**
     * Pending answer to the engine; every path through run, including the dialog callbacks,
     * completes it with either request.confirm or request.dismiss.
     */
    final GeckoResult result;
    final GeckoSession.PromptDelegate.AutocompleteRequest request;
    final BasicGeckoViewHomePrompt prompt;

    /**
     * Only stores its arguments; all checks and UI happen in run.
     */
    LoginSavePromptRunnable(BasicGeckoViewHomePrompt basicGeckoViewPrompt, GeckoResult geckoResult, GeckoSession.PromptDelegate.AutocompleteRequest autocompleteRequest, Autocomplete.LoginEntry loginEntry) {
        this.prompt = basicGeckoViewPrompt;
        this.result = geckoResult;
        this.request = autocompleteRequest;
        this.entry = loginEntry;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // SAVEPW defaults to true, so saving is offered unless the user has switched it off;
            // when off, the request is declined without any UI.
            if (!UserPreference.read("SAVEPW", true)) {
                this.result.complete(this.request.dismiss());
                return;
            }
            // When this returns true, no dialog is shown and the request is dismissed at the end
            // of this branch.
            boolean checkHave = PassWordUtil.checkHave(this.entry);
            if (!checkHave) {
                // origins for which the user chose never to be asked again
                String read = UserPreference.read("SAVEPWBLOCK", "");
                // An empty stored string means no blocked origins; otherwise the JSON array is
                // parsed, e.g. a one-element array yields a one-element set.
                HashSet<String> hashSet = new HashSet<>();
                Gson gson = AppAllUseUtil.getInstance().getGson();
                if (!TextUtils.isEmpty(read)) {
                    hashSet.addAll((Collection) gson.fromJson(read, new TypeToken<HashSet<String>>() {
                    }.getType()));
                }
                // Exact string match on formActionOrigin, the same key the "no alert" handler
                // adds.
                if (!hashSet.contains(this.entry.formActionOrigin)) {
                    // The dialog is built on the application handler; run returns right away and
                    // the result stays pending until a dialog callback completes it.
                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            LayoutInflater inflater = LayoutInflater.from(prompt.mActivity);
                            View contentView = inflater.inflate(R.layout.two_edit, null);
                            TextView nameText = (TextView) contentView.findViewById(R.id.txt_name);
                            TextView passwordText = (TextView) contentView.findViewById(R.id.txt_pw);
                            TextView noAlertText = (TextView) contentView.findViewById(R.id.tv_no_alert);
                            final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.cb_yun);
                            // In night mode the two labels are set to color -1, which as an ARGB
                            // int is opaque white.
                            if (BaseApplication.getAppContext().isNightMode()) {
                                noAlertText.setTextColor(-1);
                                checkBox.setTextColor(-1);
                            }
                            // UPLOADPW defaults to false; setChecked runs before the listener is
                            // attached, so this preset does not re-save the preference or post a
                            // login event.
                            boolean read = UserPreference.read("UPLOADPW", false);
                            checkBox.setChecked(read);
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override // android.widget.CompoundButton.OnCheckedChangeListener
                                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                    UserPreference.save("UPLOADPW", isChecked);
                                    // isPressed limits the login prompt to a real user tap; the
                                    // sticky event lets a subscriber that registers later still
                                    // receive it.
                                    if (compoundButton.isPressed() && isChecked && UserUtil.getUserInfo() == null) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                                    }
                                }
                            });
                            nameText.setText(entry.username);
                            passwordText.setText(entry.password);
                            // Built before the click handlers so the block handler can close this
                            // same dialog; it is configured and shown by the chain further down.
                            final MessageDialog build = MessageDialog.build((AppCompatActivity) prompt.mActivity);
                            noAlertText.setOnClickListener(new View.OnClickListener() {
                                @Override // android.view.View.OnClickListener
                                public void onClick(View view) {
                                    // Asks for confirmation first; only on yes is the origin
                                    // added, on a pool thread.
                                    ApplicationUtils.showYesNoDialog(prompt.mActivity, -1, R.string.tip, R.string.pb_tip, new OnDialogButtonClickListener() {
                                        @Override // com.kongzue.dialog.interfaces.OnDialogButtonClickListener
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override // java.lang.Runnable
                                                public void run() {
                                                    // Re-reads the stored set at tap time rather than
                                                    // reusing the earlier copy, so origins added in the
                                                    // meantime are kept.
                                                    String read = UserPreference.read("SAVEPWBLOCK", "");
                                                    HashSet<String> hashSet = new HashSet<>();
                                                    Gson gson = AppAllUseUtil.getInstance().getGson();
                                                    if (!TextUtils.isEmpty(read)) {
                                                        hashSet.addAll((Collection) gson.fromJson(read, new TypeToken<HashSet<String>>() {
                                                        }.getType()));
                                                    }
                                                    // The set drops duplicates, so blocking an origin
                                                    // already present stores the same contents again.
                                                    hashSet.add(entry.formActionOrigin);
                                                    UserPreference.save("SAVEPWBLOCK", gson.toJson(hashSet));
                                                    // Closes the save dialog without confirming the
                                                    // login.
                                                    build.doDismiss();
                                                }
                                            });
                                            return false;
                                        }
                                    });
                                }
                            });
                            // The title text shows entry.origin, while blocking uses
                            // entry.formActionOrigin.
                            build.setTitle(R.string.denglu_tip).setMessage(entry.origin).setCustomView(contentView).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override // com.kongzue.dialog.interfaces.OnDialogButtonClickListener
                                public boolean onClick(BaseDialog baseDialog, View view) {
                                    GeckoResult geckoResult = result;
                                    GeckoSession.PromptDelegate.AutocompleteRequest autocompleteRequest = request;
                                    // Confirms with the first save option; this assumes options is
                                    // non-empty and holds LoginSaveOption values.
                                    geckoResult.complete(autocompleteRequest.confirm(((Autocomplete.LoginSaveOption[]) autocompleteRequest.options)[0]));
                                    UserMsgBean userInfo = UserUtil.getUserInfo();
                                    // The login is already confirmed above, so the upload step
                                    // runs only afterwards and needs a logged-in user; without
                                    // one, a toast is shown and nothing is synced.
                                    if (checkBox.isChecked()) {
                                        if (userInfo == null) {
                                            ToastUtil.showEventBus(prompt.mActivity.getString(R.string.yunduan_tip));
                                            return false;
                                        }
                                        PassWordUtil.sysPw(prompt.mActivity, null);
                                        return false;
                                    }
                                    return false;
                                }
                            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override // com.kongzue.dialog.interfaces.OnDialogButtonClickListener
                                public boolean onClick(BaseDialog baseDialog, View view) {
                                    // Cancel declines the save.
                                    result.complete(request.dismiss());
                                    return false;
                                }
                            }).setCancelButton(R.string.cancel).setOnDismissListener(new OnDismissListener() {
                                @Override // com.kongzue.dialog.interfaces.OnDismissListener
                                public void onDismiss() {
                                    // The guard avoids completing twice when OK or cancel has
                                    // already answered; a dismissal by any other route declines.
                                    if (!request.isComplete()) {
                                        result.complete(request.dismiss());
                                    }
                                }
                            }).show();
                        }
                    });
                    return;
                }
                // The origin is blocked, so the request is declined silently.
                this.result.complete(this.request.dismiss());
                return;
            }
            this.result.complete(this.request.dismiss());
        } catch (Exception e) {
            // The try only covers the work up to the post; exceptions raised while building the
            // dialog later are not caught here. If the request is still open it is declined so the
            // engine is not left waiting.
            if (this.request.isComplete()) {
                return;
            }
            this.result.complete(this.request.dismiss());
        }
    }
}
