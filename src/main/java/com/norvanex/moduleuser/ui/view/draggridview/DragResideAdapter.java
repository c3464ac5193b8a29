/*
 * Lists menu entries, each with an icon and a name, coloured by the night-mode helpers in
 * ColorUtil. Tapping a row opens a FloatMenu with a single delete option. Choosing it passes the
 * row's current layout position to CallBack.delete, so the caller decides how the list changes.
 */
package com.norvanex.moduleuser.ui.view.draggridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulefunc.utils.ColorUtil;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

public class DragResideAdapter extends RecyclerView.Adapter<DragResideAdapter.ViewHoler> {
    ArrayList<MenuItemBean> list;
    private final Context mContext;
    private final CallBack mCallBack;

    public DragResideAdapter(Context context, ArrayList<MenuItemBean> list, int select, CallBack callBack) {
        this.list = list;
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {

        MenuItemBean menuItemBean1 = list.get(position);
        try {
            // An exception here is ignored, so a bad icon still leaves the title, colours and
            // click listener bound.
            holder.iv_icon.setImageResource(menuItemBean1.getIcon());
        } catch (Exception ignored) {
        }
        holder.tv_title.setText(menuItemBean1.getName());
        // Only a MimicryLayout root gets the inner background colour. Other root types keep their
        // own background.
        if (holder.v_root instanceof MimicryLayout) {
            ((MimicryLayout) holder.v_root).setInnerColor(ColorUtil.getNightBgColor());
        }

        holder.tv_title.setTextColor(ColorUtil.getNightTextColor());

        holder.v_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu has a single entry, so order 0 is always the delete choice.
                new FloatMenu(v, new String[]{mContext.getString(R.string.delete)}, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int order) {
                        switch (order) {
                            case 0:
                                if (mCallBack != null) {
                                    // The position is read when the item is clicked, not when it
                                    // is bound, so it still points to the right row after items
                                    // have moved. This local variable hides the bind parameter of
                                    // the same name.
                                    int position = holder.getLayoutPosition();
                                    mCallBack.delete(position);
                                }
                                break;

                        }
                    }
                }, 2);
            }
        });
    }

    public interface CallBack {
        void delete(int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items move.
        return position;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With no parent passed, the layout_* attributes on the item layout's root are not
        // applied.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.reside_simple_layout_item, null);
        return new ViewHoler(view);
    }


    public class ViewHoler extends RecyclerView.ViewHolder {

        ImageView iv_icon;
        TextView tv_title;
        View v_root;

        public ViewHoler(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            v_root = itemView.findViewById(R.id.v_root);
        }
    }

}
