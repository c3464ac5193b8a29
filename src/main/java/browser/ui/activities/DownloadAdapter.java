package browser.ui.activities;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows of the downloaded list: name, progress bar and state; a long press starts selecting.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {

    public interface ItemCallback {
        /** A row was tapped outside selection mode. */
        void onItemAction(DownloadV2Bean download);

        /** A record changed (progress, state or selection); value is the speed text, if any. */
        void onItemUpdate(DownloadV2Bean download, String value);
    }

    private final List<DownloadV2Bean> data = new ArrayList<>();
    private final Map<Integer, String> speeds = new HashMap<>();
    final Set<Integer> selected = new HashSet<>();
    boolean selecting;
    ItemCallback callback;

    public List<DownloadV2Bean> getData() {
        return data;
    }

    void setData(List<DownloadV2Bean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** Puts the changed record in place of the row with the same id; false when no row has it. */
    boolean update(DownloadV2Bean bean, String speed) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == bean.getId()) {
                data.set(i, bean);
                speeds.put(bean.getId(), speed);
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    List<DownloadV2Bean> getSelected() {
        List<DownloadV2Bean> list = new ArrayList<>();
        for (DownloadV2Bean bean : data) {
            if (selected.contains(bean.getId())) list.add(bean);
        }
        return list;
    }

    void toggle(DownloadV2Bean bean) {
        if (!selected.remove(bean.getId())) selected.add(bean.getId());
        notifyDataSetChanged();
        callback.onItemUpdate(bean, null);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DownloadV2Bean bean = data.get(position);
        Context context = holder.itemView.getContext();
        int percent = 0;
        try {
            percent = Integer.parseInt(bean.getPercent());
        } catch (Exception e) {
            // no progress stored yet
        }
        long length = 0;
        try {
            length = Long.parseLong(bean.getLength());
        } catch (Exception e) {
            // length unknown
        }
        String size = length > 0 ? Formatter.formatFileSize(context, length) : "";
        String state;
        if ("taskComplete".equals(bean.getStatus())) {
            state = context.getString(R.string.download_success2) + "  " + size;
        } else if ("taskFail".equals(bean.getStatus())) {
            state = context.getString(R.string.download_error_2);
        } else {
            String speed = speeds.get(bean.getId());
            state = percent + "%  " + size + (TextUtils.isEmpty(speed) ? "" : "  " + speed);
        }
        holder.name.setText(bean.getName());
        holder.progress.setProgress(percent);
        holder.progress.setVisibility("taskComplete".equals(bean.getStatus()) ? View.GONE : View.VISIBLE);
        holder.state.setText(state);
        holder.check.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(bean.getId()));
        holder.itemView.setOnClickListener(v -> {
            if (selecting) toggle(bean);
            else callback.onItemAction(bean);
        });
        holder.itemView.setOnLongClickListener(v -> {
            selecting = true;
            toggle(bean);
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;
        final ProgressBar progress;
        final CheckBox check;

        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            check = new CheckBox(context);
            check.setClickable(false);
            row.addView(check);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name = new TextView(context);
            name.setTextSize(15);
            texts.addView(name);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            texts.addView(progress);
            state = new TextView(context);
            state.setTextSize(12);
            texts.addView(state);
        }
    }
}
