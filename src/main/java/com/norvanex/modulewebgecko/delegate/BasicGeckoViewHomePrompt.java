/*
 * Answers web page prompts in GeckoView sessions with in-app dialogs hosted on the Activity passed
 * in. Popups are always allowed, alerts show as a notification, confirm-style and text prompts
 * show as modal dialogs, and there are also permission questions and login save or select. Each
 * dialog method returns an uncompleted GeckoResult at once and completes it later from a button or
 * dismiss listener. The isComplete checks make the first completion win. A null Activity makes the
 * standard prompts dismiss straight away, and messages containing any of a fixed set of phrases
 * are dismissed without being shown.
 */
package com.norvanex.modulewebgecko.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebgecko.utils.PwListDialog;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.Autocomplete;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.TabSession;

public class BasicGeckoViewHomePrompt implements GeckoSession.PromptDelegate {

    /**
     * The dialog methods cast this to AppCompatActivity, so any other Activity type throws
     * ClassCastException when a dialog is shown.
     */
    public final Activity mActivity;
    /**
     * True from the moment a button-prompt dialog is shown until its dismiss listener runs; during
     * that time further button prompts are dismissed unseen.
     */
    boolean isAlert = false;

    public BasicGeckoViewHomePrompt(Activity activity) {
        mActivity = activity;
    }

    @Override
    public GeckoResult<PromptResponse> onPopupPrompt(GeckoSession geckoSession, PopupPrompt popupPrompt) {
        // Every popup is allowed without asking the user.
        return GeckoResult.fromValue(popupPrompt.confirm(AllowOrDeny.ALLOW));
    }

    @Nullable
    @Override
    public GeckoResult<PromptResponse> onAlertPrompt(@NonNull GeckoSession geckoSession, @NonNull AlertPrompt alertPrompt) {
        // Without an Activity there is nowhere to show UI, so the alert is dismissed at once.
        if (mActivity == null) {
            return GeckoResult.fromValue(alertPrompt.dismiss());
        }
        TabSession tabSession = (TabSession) geckoSession;
        String message = alertPrompt.message;
        String title = alertPrompt.title;

        // An alert whose message contains any one of these four fixed phrases is dismissed
        // silently and never shown.
        if (message.contains("攻击") || message.contains("版本过低") || message.contains("崩溃") || message.contains("浏览器")) {
            return GeckoResult.fromValue(alertPrompt.dismiss());
        }

        // Completed by whichever comes first: the reply button, the dismiss button, or the
        // notification's own dismissal.
        GeckoResult<PromptResponse> res = new GeckoResult<>();
        // The notification title is a string resource followed by the page's alert title on a new
        // line.
        Notification.show(mActivity, mActivity.getString(R.string.tp_10) + "\n" + title, message
                        , com.norvanex.modulewebgecko.R.mipmap.bar_newpage_gray)
                .setDurationTime(Notification.DURATION_TIME.LONG)
                .setCustomView(R.layout.layout_custom_notification_button, new Notification.OnBindView() {
                    @Override
                    public void onBind(Notification notification, View rootView) {
                        TextView btnReply = rootView.findViewById(R.id.btn_reply);
                        TextView dismiss = rootView.findViewById(R.id.dismiss);
                        TextView neverShow = rootView.findViewById(R.id.neverShow);
                        btnReply.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notification.dismiss();
                                // Dismissing the notification can also run the dismiss listener,
                                // so the isComplete check keeps the result from being completed
                                // twice.
                                if (!alertPrompt.isComplete()) {
                                    res.complete(alertPrompt.dismiss());
                                }
                            }
                        });
                        // The never-show button is hidden, so only the reply and dismiss buttons
                        // remain.
                        neverShow.setVisibility(View.GONE);
                        dismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                notification.dismiss();
                                if (!alertPrompt.isComplete()) {
                                    res.complete(alertPrompt.dismiss());
                                }
                            }
                        });
                    }
                }).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!alertPrompt.isComplete()) {
                            res.complete(alertPrompt.dismiss());
                        }
                    }
                });
        return res;
    }

    @Nullable
    @Override
    public GeckoResult<PromptResponse> onButtonPrompt(
            @NonNull GeckoSession geckoSession, @NonNull ButtonPrompt buttonPrompt) {
        if (mActivity == null) {
            return GeckoResult.fromValue(buttonPrompt.dismiss());
        }
        TabSession tabSession = (TabSession) geckoSession;
        tabSession.getUri();
        String message = buttonPrompt.message;
        // A null or empty message is replaced by a fixed placeholder, which keeps the contains
        // checks below from running on null.
        if (TextUtils.isEmpty(message)) {
            message = "webPrompt";
        }

        // For the clipboard request, a stored COPYBOARD preference of false (the default is true)
        // confirms POSITIVE without showing a dialog.
        if (message.contains("该网页正在请求您的剪贴板 This page is requesting your clipboard")) {
            boolean COPYBOARD = UserPreference.read("COPYBOARD", true);
            if (!COPYBOARD) {
                return GeckoResult.fromValue(buttonPrompt.confirm(ButtonPrompt.Type.POSITIVE));
            }
        }

        String finalMessage = message;
        GeckoResult<PromptResponse> res = new GeckoResult<>();
        // Only one button-prompt dialog is open at a time; a second prompt that arrives meanwhile
        // is dismissed at once.
        if (isAlert) {
            res.complete(buttonPrompt.dismiss());
            return res;
        }
        // The same phrase filter as for alerts runs here, after the placeholder step, so an empty
        // message is never filtered.
        if (finalMessage.contains("攻击") || finalMessage.contains("版本过低") || finalMessage.contains("崩溃") || finalMessage.contains("浏览器")) {
            return GeckoResult.fromValue(buttonPrompt.dismiss());
        }
        // Set before the dialog is shown; the dismiss listener below clears it.
        isAlert = true;
        MessageDialog.show((AppCompatActivity) mActivity,
                        mActivity.getResources().getString(R.string.tp_10)
                        , finalMessage,
                        mActivity.getResources().getString(R.string.yunxu),
                        mActivity.getResources().getString(R.string.deny))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (!buttonPrompt.isComplete()) {
                            res.complete(buttonPrompt.confirm(ButtonPrompt.Type.POSITIVE));
                        }
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        if (!buttonPrompt.isComplete()) {
                            res.complete(buttonPrompt.confirm(ButtonPrompt.Type.NEGATIVE));
                        }
                        return false;
                    }
                })
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Completes with dismiss if no button did. It always clears isAlert, so
                        // the next button prompt can be shown.
                        if (!buttonPrompt.isComplete()) {
                            res.complete(buttonPrompt.dismiss());
                        }
                        isAlert = false;
                    }
                })
                .setButtonOrientation(LinearLayout.VERTICAL);
        return res;
    }

    @Nullable
    @Override
    public GeckoResult<PromptResponse> onTextPrompt(@NonNull GeckoSession geckoSession, @NonNull TextPrompt textPrompt) {
        if (mActivity == null) {
            return GeckoResult.fromValue(textPrompt.dismiss());
        }
        // OK confirms with the typed text, and Cancel or any other dismissal completes with
        // dismiss.
        GeckoResult<PromptResponse> res = new GeckoResult<>();
        InputDialog.show((AppCompatActivity) mActivity, textPrompt.title, textPrompt.message)
                .setOkButton(com.norvanex.modulewebgecko.R.string.sure)
                .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String resultStr) {
                        // This confirms before the dialog closes, so the dismiss listener then
                        // finds the prompt complete and does not overwrite the text.
                        res.complete(textPrompt.confirm(resultStr));
                        return false;
                    }
                })
                .setInputText(textPrompt.defaultValue)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!textPrompt.isComplete()) {
                            res.complete(textPrompt.dismiss());
                        }
                    }
                })
                .setCancelButton(com.norvanex.modulewebgecko.R.string.cancel)
                .setOnCancelButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        if (!textPrompt.isComplete()) {
                            res.complete(textPrompt.dismiss());
                        }
                        return false;
                    }
                });
        return res;
    }

    /**
     * Asks the user about a site permission; the result is the ContentPermission value chosen.
     */
    public GeckoResult<Integer> onPermissionPrompt(GeckoSession session, String title, GeckoSession.PermissionDelegate.ContentPermission perm) {
        // The result is VALUE_ALLOW or VALUE_DENY; the dialog body is the permission's URI, and
        // because it cannot be cancelled one of those two values is always delivered.
        GeckoResult<Integer> res = new GeckoResult<>();
        MessageDialog.show((AppCompatActivity) mActivity, title, perm.uri,
                        mActivity.getResources().getString(R.string.yunxu),
                        mActivity.getResources().getString(R.string.deny))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        res.complete(GeckoSession.PermissionDelegate.ContentPermission.VALUE_ALLOW);
                        return false;
                    }
                })
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        res.complete(GeckoSession.PermissionDelegate.ContentPermission.VALUE_DENY);
                        return false;
                    }
                })
                .setCancelable(false);
        return res;
    }

    // offers to save a login the page submitted
    @Override
    public GeckoResult<PromptResponse> onLoginSave(GeckoSession session, AutocompleteRequest<Autocomplete.LoginSaveOption> request) {
        GeckoResult<PromptResponse> res = new GeckoResult<>();
        // Returns the result while it is still pending; the runnable, run on a worker pool with
        // this prompt, the request and the first option's login, is the only holder that can
        // complete it.
        GeekThreadPools.executeWithGeekThreadPool(new LoginSavePromptRunnable(this, res, request, request.options[0].value));
        return res;
    }

    // offers the saved logins of the page's site; the one picked is filled in
    @Override
    public GeckoResult<PromptResponse> onLoginSelect(GeckoSession session, AutocompleteRequest<Autocomplete.LoginSelectOption> request) {
        GeckoResult<PromptResponse> res = new GeckoResult<>();
        // The dialog's callback gets null when nothing was picked, which dismisses the request;
        // any other option is confirmed. The isComplete guard ignores callbacks that come after
        // the first one.
        new PwListDialog(mActivity, request.options, option -> {
            if (!request.isComplete()) {
                res.complete(option == null ? request.dismiss() : request.confirm(option));
            }
        });
        return res;
    }
}
