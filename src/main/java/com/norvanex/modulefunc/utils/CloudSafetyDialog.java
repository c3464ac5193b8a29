/*
 * Shows a bottom-sheet dialog for password cloud sync in one of two modes fixed by the
 * constructor: a deletion prompt that reports to a SafetyChoiceCallback, or a first-sync prompt
 * with local and cloud counts that reports to a SafetyActionCallback. show builds the layer, and
 * the views are themed and wired only when the layer reports it is shown, because the content view
 * is read from the dialog at that point. Every click handler and the dismiss listener share the
 * finished flag, so each shown dialog reports at most one result. A button sets the flag before
 * dismissing, and a close without a choice falls back to ignore in deletion mode or cancel in sync
 * mode. An optional dismiss action runs on every dismissal.
 */
package com.norvanex.modulefunc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

final class CloudSafetyDialog {
    /**
     * Used in first-sync mode, where onCancel is the result when the sheet closes without one of
     * the three choices.
     */
    interface SafetyActionCallback {
        void onCloudApply();
        void onIgnore();
        void onLocalOverwrite();
        void onCancel();
    }

    /**
     * Used in deletion mode, which has no separate cancel: closing without a choice is reported as
     * onIgnore.
     */
    interface SafetyChoiceCallback {
        void onCloudApply();
        void onIgnore();
        void onLocalOverwrite();
    }

    private final Activity activity;
    /**
     * Both counts are shown only in sync mode and are zero in deletion mode.
     */
    private final int localCount;
    private final int cloudCount;
    /**
     * Shown only in deletion mode and zero in sync mode.
     */
    private final int deleteCount;
    /**
     * Each constructor sets one callback field and leaves the other null; bindViews picks the mode
     * by testing actionCallback.
     */
    private final SafetyActionCallback actionCallback;
    private final SafetyChoiceCallback choiceCallback;
    /**
     * Assigned in show and null until then, so dismiss does nothing before show.
     */
    private per.goweii.anylayer.dialog.DialogLayer dialog;
    private Runnable dismissAction;
    /**
     * Set once a result has been reported. It guards every handler and the dismiss listener, so a
     * button tap followed by the dismissal it triggers reports only once.
     */
    private boolean finished;

    CloudSafetyDialog(Activity activity, int deleteCount, SafetyChoiceCallback callback) {
        this.activity = activity;
        this.deleteCount = deleteCount;
        this.choiceCallback = callback;
        this.actionCallback = null;
        this.localCount = 0;
        this.cloudCount = 0;
    }

    CloudSafetyDialog(Activity activity, int localCount, int cloudCount,
                      SafetyActionCallback callback) {
        this.activity = activity;
        this.deleteCount = 0;
        this.choiceCallback = null;
        this.actionCallback = callback;
        this.localCount = localCount;
        this.cloudCount = cloudCount;
    }

    /**
     * Returns this for chaining. The action runs on every dismissal, whether by button, swipe,
     * back key or outside tap.
     */
    CloudSafetyDialog setDismissAction(Runnable action) {
        this.dismissAction = action;
        return this;
    }

    void show() {
        // A finishing activity gets no dialog and therefore no callback of either kind, so a
        // caller waiting for a result gets none in that case.
        if (activity.isFinishing()) {
            return;
        }
        dialog = AnyLayer.dialog(activity)
                .contentView(R.layout.dialog_password_cloud_safety)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#66000000"))
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .swipeDismiss(8)
                .contentAnimator(new per.goweii.anylayer.Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                })
                .onVisibleChangeListener(new per.goweii.anylayer.Layer.OnVisibleChangeListener() {
                    @Override
                    public void onShow(per.goweii.anylayer.Layer layer) {
                        // Views are bound here rather than in show because the content view is
                        // read from the dialog once it is shown.
                        bindViews();
                    }

                    @Override
                    public void onDismiss(per.goweii.anylayer.Layer layer) {
                        // For closes without a choice this runs before the fallback result; for
                        // button taps it runs after, because those report before calling dismiss.
                        if (dismissAction != null) {
                            dismissAction.run();
                        }
                        // Closed without a choice: report it as ignore or cancel
                        if (!finished && choiceCallback != null) {
                            finished = true;
                            choiceCallback.onIgnore();
                        } else if (!finished && actionCallback != null) {
                            finished = true;
                            actionCallback.onCancel();
                        }
                    }
                });
        dialog.show();
    }

    private void bindViews() {
        // If there is no layer or no content view, nothing is themed or wired and the buttons stay
        // inert.
        if (dialog == null) {
            return;
        }
        View root = dialog.getContentView();
        if (root == null) {
            return;
        }
        applyTheme(root);
        TextView message = root.findViewById(R.id.tv_message);
        // Sync mode relabels the same layout and wires its buttons through handleChoice, so the
        // deletion-mode wiring below is skipped.
        if (actionCallback != null) {
            bindSyncViews(root, message);
            return;
        }
        if (message != null) {
            // The message embeds deleteCount; for example, 3 yields a sentence that names 3
            // passwords.
            message.setText("检测到云端将删除 " + deleteCount + " 条密码，请选择处理方式");
        }

        View close = root.findViewById(R.id.iv_close);
        if (close != null) {
            // In deletion mode the close icon reports ignore, the same result as dismissing the
            // sheet any other way.
            close.setOnClickListener(v -> handleIgnore());
        }

        View cloudApply = root.findViewById(R.id.btn_cloud_apply);
        if (cloudApply != null) {
            cloudApply.setOnClickListener(v -> handleCloudApply());
        }

        View localOverwrite = root.findViewById(R.id.btn_local_overwrite);
        if (localOverwrite != null) {
            localOverwrite.setOnClickListener(v -> handleLocalOverwrite());
        }

        View ignore = root.findViewById(R.id.btn_ignore);
        if (ignore != null) {
            ignore.setOnClickListener(v -> handleIgnore());
        }
    }

    /**
     * Reuses the deletion layout and its ids, replacing every title and description; what each
     * button reports is set by the index passed to handleChoice below, not by its id.
     */
    private void bindSyncViews(View root, TextView message) {
        TextView title = root.findViewById(R.id.tv_title);
        TextView cloudApplyTitle = root.findViewById(R.id.tv_cloud_apply_title);
        TextView cloudApplyDesc = root.findViewById(R.id.tv_cloud_apply_desc);
        TextView localOverwriteTitle = root.findViewById(R.id.tv_local_overwrite_title);
        TextView localOverwriteDesc = root.findViewById(R.id.tv_local_overwrite_desc);
        TextView ignoreTitle = root.findViewById(R.id.tv_ignore_title);
        TextView ignoreDesc = root.findViewById(R.id.tv_ignore_desc);

        if (title != null) {
            title.setText("首次同步密码");
        }
        if (message != null) {
            // With localCount 5 and cloudCount 8, the message embeds 5 and then 8.
            message.setText("本地有 " + localCount + " 条，云端有 " + cloudCount + " 条，请选择同步方式");
        }
        if (cloudApplyTitle != null) {
            cloudApplyTitle.setText("本地覆盖云端");
        }
        if (cloudApplyDesc != null) {
            cloudApplyDesc.setText("保留本机密码，并生成新的云端版本");
        }
        if (localOverwriteTitle != null) {
            localOverwriteTitle.setText("合并");
        }
        if (localOverwriteDesc != null) {
            localOverwriteDesc.setText("合并本地与云端密码，并自动去重");
        }
        if (ignoreTitle != null) {
            ignoreTitle.setText("云端覆盖本地");
        }
        if (ignoreDesc != null) {
            ignoreDesc.setText("清空当前本地数据后使用云端版本");
        }

        View close = root.findViewById(R.id.iv_close);
        if (close != null) {
            // In this mode close reports onCancel, whereas in deletion mode it reports ignore.
            close.setOnClickListener(v -> handleCancel());
        }
        View cloudApply = root.findViewById(R.id.btn_cloud_apply);
        if (cloudApply != null) {
            // In handleChoice, index 1 maps to onCloudApply, 0 to onLocalOverwrite and 2 to
            // onIgnore.
            cloudApply.setOnClickListener(v -> handleChoice(1));
        }
        View localOverwrite = root.findViewById(R.id.btn_local_overwrite);
        if (localOverwrite != null) {
            localOverwrite.setOnClickListener(v -> handleChoice(0));
        }
        View ignore = root.findViewById(R.id.btn_ignore);
        if (ignore != null) {
            ignore.setOnClickListener(v -> handleChoice(2));
        }
    }

    /**
     * Chooses day or night drawables and text colors for every themed view. Each lookup is
     * null-checked, so a view missing from the layout is skipped rather than causing a failure.
     */
    private void applyTheme(View root) {
        boolean nightMode = isNightMode();
        root.setBackgroundResource(nightMode ? R.drawable.bg_pwcloud_dialog_night : R.drawable.bg_pwcloud_dialog);

        View handle = root.findViewById(R.id.v_handle);
        if (handle != null) {
            handle.setBackgroundResource(nightMode ? R.drawable.bg_pwcloud_handle_night : R.drawable.bg_pwcloud_handle);
        }

        ImageView close = root.findViewById(R.id.iv_close);
        if (close != null) {
            close.setBackgroundResource(nightMode ? R.drawable.bg_pwcloud_close_night : R.drawable.bg_pwcloud_close);
            close.setColorFilter(Color.parseColor(nightMode ? "#9CA3AF" : "#4B5563"));
        }

        // Titles get the stronger color, while the message and the three option descriptions get
        // the muted one.
        int titleColor = Color.parseColor(nightMode ? "#E5E7EB" : "#111827");
        int descColor = Color.parseColor(nightMode ? "#9CA3AF" : "#6B7280");

        // The three option rows share one background drawable per theme.
        int[] itemIds = new int[]{R.id.btn_cloud_apply, R.id.btn_local_overwrite, R.id.btn_ignore};
        for (int id : itemIds) {
            View item = root.findViewById(id);
            if (item != null) {
                item.setBackgroundResource(nightMode ? R.drawable.bg_pwcloud_item_night : R.drawable.bg_pwcloud_item);
            }
        }

        int[] titleIds = new int[]{R.id.tv_title, R.id.tv_cloud_apply_title, R.id.tv_local_overwrite_title, R.id.tv_ignore_title};
        for (int id : titleIds) {
            TextView title = root.findViewById(id);
            if (title != null) {
                title.setTextColor(titleColor);
            }
        }

        int[] descIds = new int[]{R.id.tv_message, R.id.tv_cloud_apply_desc, R.id.tv_local_overwrite_desc, R.id.tv_ignore_desc};
        for (int id : descIds) {
            TextView desc = root.findViewById(id);
            if (desc != null) {
                desc.setTextColor(descColor);
            }
        }
    }

    /**
     * Any exception from the application lookup falls back to the day theme rather than stopping
     * the dialog from binding.
     */
    private boolean isNightMode() {
        try {
            return BaseApplication.getAppContext().isNightMode();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Deletion-mode handlers call choiceCallback without a null check. They are wired only when
     * actionCallback is null, which is deletion mode.
     */
    private void handleCloudApply() {
        if (finished) {
            return;
        }
        // finished is set before the callback and dismiss, so onDismiss finds it set and does not
        // add an onIgnore.
        finished = true;
        choiceCallback.onCloudApply();
        dismiss();
    }

    private void handleLocalOverwrite() {
        if (finished) {
            return;
        }
        finished = true;
        choiceCallback.onLocalOverwrite();
        dismiss();
    }

    private void handleIgnore() {
        if (finished) {
            return;
        }
        finished = true;
        choiceCallback.onIgnore();
        dismiss();
    }

    private void handleCancel() {
        // The extra actionCallback check keeps these sync-mode handlers from running in deletion
        // mode, where that callback is null.
        if (finished || actionCallback == null) {
            return;
        }
        finished = true;
        actionCallback.onCancel();
        dismiss();
    }

    private void handleChoice(int which) {
        if (finished || actionCallback == null) {
            return;
        }
        finished = true;
        // which 0 gives onLocalOverwrite, 1 gives onCloudApply, and any other value, such as 2,
        // gives onIgnore.
        if (which == 0) {
            actionCallback.onLocalOverwrite();
        } else if (which == 1) {
            actionCallback.onCloudApply();
        } else {
            actionCallback.onIgnore();
        }
        dismiss();
    }

    /**
     * Only closes the layer, since the result has already been reported. onDismiss then runs the
     * dismiss action and finds finished set.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
