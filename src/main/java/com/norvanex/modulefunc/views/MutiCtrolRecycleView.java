package com.norvanex.modulefunc.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.R;

/**
 * The button row under the tab panel's pages. On the local tabs page: close the panel, close
 * all tabs, new tab, private tab (CallBack). On the other devices page: sync (CallBackPos 0).
 */
public class MutiCtrolRecycleView extends RecyclerView {

    public interface CallBack {
        void close();

        void clear();

        void newwindow();

        void ignore();
    }

    public interface CallBackPos {
        void clickOn(int pos);
    }

    private CallBack callBack;
    private CallBackPos posCallBack;
    private String[] labels = new String[0];
    /** The first button's icon (0: none); the other devices page spins it while a sync runs. */
    private int icon;

    public MutiCtrolRecycleView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new ButtonAdapter());
    }

    /** Puts a new row in the place of the plain list the panel layouts hold (same id and size). */
    public static MutiCtrolRecycleView replace(View old) {
        MutiCtrolRecycleView row = new MutiCtrolRecycleView(old.getContext());
        row.setId(old.getId());
        ViewGroup parent = (ViewGroup) old.getParent();
        int index = parent.indexOfChild(old);
        parent.removeView(old);
        parent.addView(row, index, old.getLayoutParams());
        return row;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setPosCallBack(CallBackPos posCallBack) {
        this.posCallBack = posCallBack;
    }

    /** The local tabs page's buttons. */
    public void initData() {
        Context c = getContext();
        setLabels(new String[]{c.getString(R.string.close), c.getString(R.string.close_all_tab), "+",
                c.getString(R.string.wuhen)});
    }

    /** The other devices page's button. */
    public void initOtherTabData() {
        icon = R.drawable.ic_sync;
        setLabels(new String[]{getContext().getString(R.string.sync_and_cloud)});
    }

    private void setLabels(String[] labels) {
        // May be called from a pool thread.
        post(() -> {
            this.labels = labels;
            getAdapter().notifyDataSetChanged();
        });
    }

    private void onButton(int pos) {
        if (posCallBack != null) posCallBack.clickOn(pos);
        if (callBack == null) return;
        if (pos == 0) callBack.close();
        else if (pos == 1) callBack.clear();
        else if (pos == 2) callBack.newwindow();
        else if (pos == 3) callBack.ignore();
    }

    private class ButtonAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            LinearLayout box = new LinearLayout(parent.getContext());
            box.setGravity(Gravity.CENTER);
            box.addView(new ImageView(parent.getContext()));
            box.addView(view);
            return new ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ViewGroup box = (ViewGroup) holder.itemView;
            ((ImageView) box.getChildAt(0)).setImageResource(position == 0 ? icon : 0);
            TextView view = (TextView) box.getChildAt(1);
            view.setText(labels[position]);
            view.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            box.setOnClickListener(v -> onButton(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }
    }
}
