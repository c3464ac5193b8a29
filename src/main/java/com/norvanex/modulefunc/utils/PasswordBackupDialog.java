/*
 * Shows a bottom-sheet AnyLayer dialog that lists cloud password backups and reports the one the
 * user taps. show() configures the layer and leaves all view binding to its onShow callback. There
 * bindDialogViews themes the sheet for day or night mode, wires the close button and attaches
 * BackupAdapter. Each row shows a backup's date and active count, and a tap calls the listener and
 * then dismisses the dialog. The dialog field is set by show() and used by dismiss().
 */
package com.norvanex.modulefunc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.beans.PasswordCloudSyncBean;

import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public final class PasswordBackupDialog {

    /**
     * Called from a row's click handler while the dialog is still showing; dismissal follows right
     * after.
     */
    public interface OnBackupSelectedListener {
        void onBackupSelected(PasswordCloudSyncBean.Backup backup);
    }

    private final Activity activity;
    private final List<PasswordCloudSyncBean.Backup> backups;
    private final OnBackupSelectedListener listener;
    /**
     * Null until show() builds the layer, so dismiss() before that does nothing.
     */
    private per.goweii.anylayer.dialog.DialogLayer dialog;

    public PasswordBackupDialog(Activity activity, List<PasswordCloudSyncBean.Backup> backups,
                                OnBackupSelectedListener listener) {
        this.activity = activity;
        this.backups = backups;
        this.listener = listener;
    }

    public void show() {
        // Nothing is shown for a finishing activity, and dialog stays null.
        if (activity.isFinishing()) return;

        // If night mode can't be read, day colors are used.
        boolean isNight = false;
        try {
            isNight = BaseApplication.getAppContext().isNightMode();
        } catch (Exception ignored) {
        }

        dialog = AnyLayer.dialog(activity)
                .contentView(R.layout.dialog_password_cloud_backups)
                .avoidStatusBar(true)
                .backgroundColorInt(isNight ? Color.parseColor("#CC000000") : Color.parseColor("#370C0C0C"))
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .swipeDismiss(8)
                .contentAnimator(new per.goweii.anylayer.Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View view) {
                        return AnimatorHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator createOutAnimator(View view) {
                        return AnimatorHelper.createBottomOutAnim(view);
                    }
                })
                .onVisibleChangeListener(new per.goweii.anylayer.Layer.OnVisibleChangeListener() {
                    @Override
                    public void onShow(per.goweii.anylayer.Layer anyLayer) {
                        // Binding runs each time the layer becomes visible, so the adapter and
                        // click listeners are rebuilt on every show.
                        bindDialogViews(anyLayer);
                    }

                    @Override
                    public void onDismiss(per.goweii.anylayer.Layer anyLayer) {

                    }
                });
        dialog.show();
    }

    /**
     * Night mode is read again here, and each view lookup is null-checked, so a layout without one
     * of these ids just skips that step.
     */
    private void bindDialogViews(per.goweii.anylayer.Layer anyLayer) {
        boolean isNight = false;
        try {
            isNight = BaseApplication.getAppContext().isNightMode();
        } catch (Exception ignored) {
        }

        // 1. 对话框整体背景
        View layout = dialog.getContentView();
        if (layout != null) {
            layout.setBackgroundResource(isNight ? R.drawable.bg_pwcloud_dialog_night : R.drawable.bg_pwcloud_dialog);
        }

        // 2. 拖动条
        View handle = anyLayer.getView(R.id.v_handle);
        if (handle != null) {
            handle.setBackgroundResource(isNight ? R.drawable.bg_pwcloud_handle_night : R.drawable.bg_pwcloud_handle);
        }

        // 3. 标题颜色
        TextView tvTitle = (TextView) anyLayer.getView(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(isNight ? "#E5E7EB" : "#111827"));
        }

        // 4. 关闭按钮
        ImageView ivClose = (ImageView) anyLayer.getView(R.id.iv_close);
        if (ivClose != null) {
            ivClose.setBackgroundResource(isNight ? R.drawable.bg_pwcloud_close_night : R.drawable.bg_pwcloud_close);
            ivClose.setColorFilter(Color.parseColor(isNight ? "#9CA3AF" : "#4B5563"));
            // The close button goes through dismiss(), the same path a row tap takes.
            ivClose.setOnClickListener(v -> dismiss());
        }

        // 5. 备份列表
        RecyclerView rvBackups = (RecyclerView) anyLayer.getView(R.id.rv_backups);
        if (rvBackups != null) {
            // The adapter captures this night flag, so rows keep this theme for as long as the
            // adapter lives.
            rvBackups.setLayoutManager(new LinearLayoutManager(activity));
            rvBackups.setAdapter(new BackupAdapter(isNight));
            // 列表两端不显示过度滚动效果
            rvBackups.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public void dismiss() {
        // Does nothing if show() never built a dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * An inner class so it can reach the outer activity, backups and listener; it reads the
     * backups list directly rather than a copy.
     */
    private final class BackupAdapter extends RecyclerView.Adapter<BackupViewHolder> {
        private final boolean isNight;

        BackupAdapter(boolean isNight) {
            this.isNight = isNight;
        }

        @Override
        public BackupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_password_cloud_backup, parent, false);
            return new BackupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BackupViewHolder holder, int position) {
            // Position stays within getItemCount, so this index is in range for the current list.
            PasswordCloudSyncBean.Backup backup = backups.get(position);

            // The backup date is shown unformatted as the row title.
            String title = backup.date;
            holder.titleView.setText(title);

            // 数量
            holder.countView.setText(activity.getString(R.string.password_cloud_count_format, backup.active_count));

            // 点击事件
            holder.clRoot.setOnClickListener(v -> {
                // The listener must be non-null; it runs before dismiss(), while the sheet is
                // still visible.
                listener.onBackupSelected(backup);
                dismiss();
            });

            // --- 应用适配深浅色模式的背景 / 颜色 ---
            holder.clRoot.setBackgroundResource(isNight ? R.drawable.bg_pwcloud_item_night : R.drawable.bg_pwcloud_item);
            holder.iconContainer.setBackgroundResource(isNight ? R.drawable.bg_pwcloud_icon_night : R.drawable.bg_pwcloud_icon);
            holder.icon.setColorFilter(Color.parseColor(isNight ? "#818CF8" : "#4F46E5"));

            // Colors are set on every bind because a recycled holder keeps whatever was applied to
            // it before.
            holder.titleView.setTextColor(Color.parseColor(isNight ? "#E5E7EB" : "#111827"));
            holder.countView.setTextColor(Color.parseColor(isNight ? "#818CF8" : "#4F46E5"));
            holder.subtitleView.setTextColor(Color.parseColor(isNight ? "#9CA3AF" : "#6B7280"));
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty sheet instead of failing.
            return backups == null ? 0 : backups.size();
        }
    }

    private static final class BackupViewHolder extends RecyclerView.ViewHolder {
        final ConstraintLayout clRoot;
        final FrameLayout iconContainer;
        final ImageView icon;
        final TextView titleView;
        final TextView countView;
        final TextView subtitleView;

        /**
         * Each view is looked up once per inflated row, so binding does no further searches.
         */
        BackupViewHolder(View itemView) {
            super(itemView);
            clRoot = itemView.findViewById(R.id.cl_root);
            iconContainer = itemView.findViewById(R.id.fl_icon_container);
            icon = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_title);
            countView = itemView.findViewById(R.id.tv_count);
            subtitleView = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
