/*
 * Builds and shows a modal panel with the connection state, last sync time, pending changes and
 * the most recent sync error, optionally tinted for night mode. showOfflinePanel inflates the
 * layout, fills each text from its arguments and shows it as a centered, dimmed AnyLayer dialog,
 * then wires the close and reconnect buttons. Reconnecting is handed to the caller's
 * ReconnectAction, which reports back through ReconnectCallback, and the result is applied on the
 * panel's UI thread.
 */
package com.norvanex.rainhome.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulerainhome.R;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OfflinePanelDialog {

    /**
     * Receives the outcome of one reconnect attempt. The panel applies the result via panel.post,
     * so this need not be called from the main thread.
     */
    public interface ReconnectCallback {
        void onResult(boolean success);
    }

    /**
     * Performs the reconnect and must eventually call the callback; until then the reconnect
     * button stays disabled.
     */
    public interface ReconnectAction {
        void run(ReconnectCallback callback);
    }

    public static void showOfflinePanel(
            Context context,
            boolean isOnline,
            long lastSyncEpochSec,
            boolean hasPending,
            String syncErrorCode,
            String syncErrorMsg,
            long syncErrorAtMillis,
            boolean nightMode,
            ReconnectAction onReconnectClick) {
        View panel = LayoutInflater.from(context).inflate(R.layout.dialog_offline_panel, null);
        LinearLayout root = panel.findViewById(R.id.ll_offline_panel_root);
        TextView title = panel.findViewById(R.id.tv_offline_title);
        TextView status = panel.findViewById(R.id.tv_offline_status);
        TextView lastSyncText = panel.findViewById(R.id.tv_offline_last_sync);
        TextView pending = panel.findViewById(R.id.tv_offline_pending);
        TextView errorCode = panel.findViewById(R.id.tv_offline_error_code);
        TextView errorDetail = panel.findViewById(R.id.tv_offline_error_detail);
        TextView reconnectResult = panel.findViewById(R.id.tv_offline_result);
        TextView btnReconnect = panel.findViewById(R.id.btn_offline_reconnect);
        TextView btnClose = panel.findViewById(R.id.btn_offline_close);

        // The online state uses the default status text.
        status.setText(isOnline ? R.string.offline_status_default : R.string.offline_status_offline);

        // The "never synced" text is shown only when no last sync time is given.
        if (lastSyncEpochSec > 0) {
            // lastSyncEpochSec is in seconds but Date needs milliseconds, so 60 seconds becomes
            // 60000 ms.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(lastSyncEpochSec * 1000L));
            lastSyncText.setText(context.getString(R.string.offline_last_sync, time));
        } else {
            lastSyncText.setText(context.getString(R.string.offline_last_sync, context.getString(R.string.offline_never_synced)));
        }

        pending.setText(hasPending? R.string.offline_has_pending: R.string.offline_no_pending);

        // Error views are shown only when an error code is present; a message or time without a
        // code is not displayed.
        if (!TextUtils.isEmpty(syncErrorCode)) {
            errorCode.setVisibility(View.VISIBLE);
            errorCode.setText(context.getString(R.string.offline_error_code, syncErrorCode));
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(syncErrorMsg)) {
                detail.append(syncErrorMsg);
            }
            // syncErrorAtMillis is already in milliseconds, unlike the last sync time. A line
            // break is added only when a message comes before the time.
            if (syncErrorAtMillis > 0) {
                String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(syncErrorAtMillis));
                if (detail.length() > 0) detail.append('\n');
                detail.append(context.getString(R.string.offline_error_time, timeText));
            }
            // When there is neither a message nor a time, the detail view is left untouched.
            if (detail.length() > 0) {
                errorDetail.setVisibility(View.VISIBLE);
                errorDetail.setText(detail.toString());
            }
        }

        if (nightMode) {
            Drawable bg = root.getBackground();
            if (bg != null) {
                // mutate gives this view its own drawable state, so recoloring does not change
                // other views that use the same background resource.
                Drawable mutableBg = bg.mutate();
                // Only a GradientDrawable background is recolored; other background types keep
                // their color while the text colors still change.
                if (mutableBg instanceof GradientDrawable) {
                    ((GradientDrawable) mutableBg).setColor(Color.parseColor("#2A2A2A"));
                }
                root.setBackground(mutableBg);
            }
            title.setTextColor(Color.WHITE);
            status.setTextColor(Color.parseColor("#DDDDDD"));
            lastSyncText.setTextColor(Color.parseColor("#AAAAAA"));
            pending.setTextColor(Color.parseColor("#AAAAAA"));
            errorCode.setTextColor(Color.parseColor("#EF9A9A"));
            errorDetail.setTextColor(Color.parseColor("#888888"));
        }

        // The dialog is shown before the listeners are attached; both listeners capture this
        // dialog instance.
        DialogLayer dialog = AnyLayer.dialog(context);
        dialog.contentView(panel)
                .gravity(Gravity.CENTER)
                .backgroundDimDefault()
                .show();

        btnClose.setOnClickListener(v -> dialog.dismiss());
        btnReconnect.setOnClickListener(v -> {
            // Without a reconnect action, the button just closes the panel.
            if (onReconnectClick == null) {
                dialog.dismiss();
                return;
            }
            // The button stays disabled until the callback reports, which prevents overlapping
            // attempts.
            btnReconnect.setEnabled(false);
            reconnectResult.setVisibility(View.VISIBLE);
            reconnectResult.setTextColor(Color.parseColor("#FFB300"));
            reconnectResult.setText(R.string.reconnecting);
            // panel.post moves result handling onto the panel's UI thread, whichever thread the
            // action reports from.
            onReconnectClick.run(success -> panel.post(() -> {
                btnReconnect.setEnabled(true);
                if (success) {
                    reconnectResult.setTextColor(Color.parseColor(nightMode ? "#7CCB8B" : "#2E7D32"));
                    reconnectResult.setText(R.string.reconnect_success);
                    // On success the panel closes 700 ms later, so the success text is briefly
                    // visible. On failure it stays open and can be retried.
                    panel.postDelayed(dialog::dismiss, 700);
                } else {
                    reconnectResult.setTextColor(Color.parseColor("#E53935"));
                    reconnectResult.setText(R.string.reconnect_failed);
                }
            }));
        });
    }
}
