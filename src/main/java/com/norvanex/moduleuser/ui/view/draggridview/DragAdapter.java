/*
 * Shows launcher icon entries in a RecyclerView grid, each with a title, a short text and an icon,
 * plus a delete button. Both taps go to the caller through CallBack with the bound position. The
 * row whose bean id equals select gets a lazily built highlight background. The icon source is
 * chosen from the image string's prefix and from whether the id is -1. The corner radius applied
 * to icons is read from MMKV storage when the adapter is built.
 */
package com.norvanex.moduleuser.ui.view.draggridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

public class DragAdapter extends RecyclerView.Adapter {

    private ArrayList<LauncherIconBean> list;
    private final Context mContext;
    private LayoutInflater mInflater;
    private final CallBack mCallBack1;
    private int mRadius;
    /**
     * Holds an item id, not a position, because onBindViewHolder compares it with getId().
     * setSelect does not refresh rows, so a new value shows only when rows are bound again.
     */
    private int select;
    ShapeDrawable radiuView;

    public void setSelect(int select) {
        this.select = select;
    }

    public int getSelect() {
        return select;
    }

    private int mHidePosition = -1;

    public DragAdapter(Context context, ArrayList<LauncherIconBean> list, int select, CallBack callBack) {
        this.list = list;
        mContext = context;
        this.select = select;
        mCallBack1 = callBack;
        mInflater = LayoutInflater.from(context);
        // The radius is read once here. Later changes to the stored value take effect only after
        // getRadius is called again.
        getRadius();
    }

    public void getRadius() {
        // Falls back to 100 when "HOMERADIUS" has never been written.
        mRadius = BaseMmkv.read("HOMERADIUS", 100);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return list == null ? 0 : list.size();
    }


    /**
     * Built on first use and then shared by every highlighted row, so each bind does not allocate
     * a new drawable.
     */
    private ShapeDrawable getBg() {
        if (radiuView == null) {
            radiuView = ViewUtil.createRadiuView(10, 0x5C738FFE);
        }
        return radiuView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // Matches by id, so select = 7 highlights whichever row holds the bean with id 7, at
            // any position.
            if (select == list.get(position).getId()) {
                holder.cl_bg.setBackground(getBg());
            } else {
                // Resource 0 clears the background. Recycled holders need this, or they would keep
                // the highlight from an earlier row.
                holder.cl_bg.setBackgroundResource(0);
            }
            holder.cl_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound, so both listeners report the
                    // index as of the last bind.
                    mCallBack1.onSelect(position);
                }
            });

            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("iv_delete", "iv_delete");
                    // The delete tap is dropped when no callback was given.
                    if (mCallBack1 != null)
                        mCallBack1.delete(position);
                }
            });


            LauncherIconTitleBean title = list.get(position).getTitle();
            // When the title is null, the text, image and visibility of the view are all left as
            // they were.
            if (title != null) {
                String longtitle = title.getTitle();
                holder.item_title.setText(longtitle);
                holder.item_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
                holder.tv_simple.setText(title.getStitle());
                holder.tv_simple.setTextColor(title.getColorstitle());
                if (!TextUtils.isEmpty(title.getImg())) {
                    // Beans with id -1 take a separate path. There an "http" string loads directly
                    // through Glide without the radius, and any other string is looked up as a
                    // drawable resource name.
                    if (list.get(position).getId() == -1) {
                        if (title.getImg().startsWith("http")) {
                            Glide.with(holder.civ_img.getContext()).load(title.getImg()).into(holder.civ_img);
                        } else {
                            // getIdentifier returns 0 when no drawable has that name.
                            GlideLoadUtils.getInstance().glideLoadNoan(mContext, mContext.getResources().getIdentifier(title.getImg(), "drawable", mContext.getPackageName()), holder.civ_img, mRadius);
                        }
                    } else {
                        // For other ids, a "bd" prefix maps to a mipmap with "icon_" prepended, so
                        // "bd_x" looks up icon_bd_x.
                        if (title.getImg().startsWith("bd")) {
                            try {
                                GlideLoadUtils.getInstance().glideLoadNoan(mContext, mContext.getResources().getIdentifier("icon_" + title.getImg(), "mipmap", mContext.getPackageName()), holder.civ_img, mRadius);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (title.getImg().startsWith("http")) {
                            // A remote URL, loaded with the stored corner radius.
                            GlideLoadUtils.getInstance().glideLoad(holder.civ_img.getContext(), title.getImg(), holder.civ_img, mRadius);
                        } else {
                            try {
                                // Any other string is treated as a local file path. decodeFile
                                // returns null instead of throwing when the file can't be decoded.
                                Bitmap myBitmap = BitmapFactory.decodeFile(title.getImg(), null);
                                GlideLoadUtils.getInstance().glideLoad(mContext, myBitmap, holder.civ_img, mRadius);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The visibility rules are: no image shows only the short text, a "bd" image shows
                // both, and any other image shows only the icon. INVISIBLE rather than GONE keeps
                // the hidden view's space in the layout.
                if (TextUtils.isEmpty(title.getImg())) {
                    holder.civ_img.setVisibility(View.INVISIBLE);
                    holder.tv_simple.setVisibility(View.VISIBLE);
                } else {
                    if (title.getImg().startsWith("bd")) {
                        holder.civ_img.setVisibility(View.VISIBLE);
                        holder.tv_simple.setVisibility(View.VISIBLE);
                    } else {
                        holder.civ_img.setVisibility(View.VISIBLE);
                        holder.tv_simple.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Both methods receive the adapter position captured at bind time.
     */
    public interface CallBack {
        void delete(int position);

        void onSelect(int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Because no parent is passed, the layout_* attributes on the item layout's root are not
        // applied.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(mContext).inflate(R.layout.grid_sc_item, null);
        return new ViewHolder(view);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView civ_img;
        TextView item_title;
        TextView tv_simple;
        ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            tv_simple = itemView.findViewById(R.id.tv_simple);
            civ_img = itemView.findViewById(R.id.civ_img);
            cl_bg = itemView.findViewById(R.id.cl_bg);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }

        /**
         * The tappable background that carries the selection highlight.
         */
        View cl_bg;
    }

}
