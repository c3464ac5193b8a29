/*
 * Shows a list of light apps, each with a title and an image, and lets the user add one from it.
 * Tapping an image opens a confirmation dialog. On OK, apps whose URL starts with neither "chrome"
 * nor "ktllq" have their preference key set to true in MMKV and are removed from this list. Apps
 * with those prefixes are handed to LauncherProviderWrapper.setToLuncher and stay listed. Both
 * paths clear the DataListUtil cache and post UpdateGridFirstEvent so the home grid reloads. The
 * static getLightApp translates an app's URL code into its preference key.
 */
package com.norvanex.moduleuser.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.DataListUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DragLightAppAdapter extends RecyclerView.Adapter<DragLightAppAdapter.ViewHoler> {

    private final ArrayList<LauncherIconBean> list;
    private final Context mContext;
    private final MutiUtil.CallBack2 mCb1;
    /**
     * Ten preference keys, indices 0 to 9; getLightApp picks one by index, so this order must
     * match the index assigned to each URL code there.
     */
    static String[] indexs = new String[]{UserPreferenceDefault.USERPREFERENCE_MOVIE,
            UserPreferenceDefault.USERPREFERENCE_NEWS,
            UserPreferenceDefault.USERPREFERENCE_SHOP,
            UserPreferenceDefault.USERPREFERENCE_TRANS,
            UserPreferenceDefault.USERPREFERENCE_MUSIC,
            UserPreferenceDefault.USERPREFERENCE_VIPS,
            UserPreferenceDefault.USERPREFERENCE_JINXUAN,
            UserPreferenceDefault.USERPREFERENCE_ZJBB,
            UserPreferenceDefault.USERPREFERENCE_XSP,
            UserPreferenceDefault.USERPREFERENCE_CHAT
    };

    // Maps a native light app url to its preference key, or null if unknown
    public static String getLightApp(String url) {
        // Index into indexs; stays -1 when the code is not recognised. E.g. "2" gives 3, which is
        // USERPREFERENCE_TRANS, and "7" gives 1, USERPREFERENCE_NEWS.
        int apppace = -1;
        if (TextUtils.equals(url, "0")) {
            apppace = 0;
        } else if (TextUtils.equals(url, "2")) {
            apppace = 3;
        } else if (TextUtils.equals(url, "1")) {
            apppace = 2;
        } else if (TextUtils.equals(url, "7")) {
            apppace = 1;
        } else if (TextUtils.equals(url, "8")) {
            apppace = 4;
        } else if (TextUtils.equals(url, "9")) {
            apppace = 5;
        } else if (TextUtils.equals(url, "12")) {
            apppace = 6;
        } else if (TextUtils.equals(url, "13")) {
            apppace = 7;
        } else if (TextUtils.equals(url, "10")) {
            apppace = 8;
        }else if (TextUtils.equals(url, "523")) {
            apppace = 9;
        }
        // Any code not listed above, including null, gives null instead of an array lookup.
        if (apppace == -1) {
            return null;
        }
        return indexs[apppace];
}

    public DragLightAppAdapter(ArrayList<LauncherIconBean> data_list, Context mct, MutiUtil.CallBack2 cb) {
        list = data_list;
        mContext = mct;
        mCb1 = cb;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drag_light_app, parent, false);
        ViewHoler holder = new ViewHoler(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {
        // Only items with a title bean get a title and image set here.
        LauncherIconTitleBean title = list.get(position).getTitle();
        if (title != null) {
            String longtitle = title.getTitle();
            holder.item_title.setText(longtitle);
            if (!TextUtils.isEmpty(title.getImg())) {
                // Values starting with "http" load as remote images; anything else is treated as a
                // drawable resource name in this package.
                if (title.getImg().startsWith("http")) {
                    GlideLoadUtils.getInstance().
                            glideLoadNoan(mContext,
                                    title.getImg(),
                                    holder.civ_img,
                                    30);
                } else {
                    GlideLoadUtils.getInstance().
                            glideLoadNoan(mContext,
                                    mContext.getResources().getIdentifier(title.getImg(), "drawable", mContext.getPackageName()),
                                    holder.civ_img,
                                    30);
                }
            }
        }
        holder.civ_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an AppCompatActivity for the dialog to be shown.
                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                        mContext.getString(R.string.install_light)).
                        setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                //有两种情况，一种轻应用绑定了chrome标签。另一种直接在sp中设置
                                String url = list.get(position).getUrl();
                                // Native light apps are switched on through a stored flag, while
                                // "chrome" and "ktllq" entries are registered with the launcher
                                // provider instead.
                                if (!url.startsWith("chrome") && !url.startsWith("ktllq")) {
                                    try {
                                        // getLightApp can return null for an unknown code; the try
                                        // keeps a failure to save from stopping the removal below.
                                        BaseMmkv.save(getLightApp(list.get(position).getUrl()), true);
                                    } catch (Exception e) {

                                    }
                                    // position was captured at bind time; the full refresh right
                                    // after rebinds every row, so later clicks use positions valid
                                    // for the shortened list.
                                    list.remove(position);
                                    notifyDataSetChanged();
                                    // The cache is cleared before the event is posted, so a
                                    // handler that reloads on the event does not reuse the old
                                    // cached list.
                                    DataListUtil.getInstance(mContext).clearcache();
                                    EventBus.getDefault().post(new UpdateGridFirstEvent());
                                } else {
                                    // This branch leaves the entry in the list; only the launcher
                                    // record and the home grid change.
                                    LauncherProviderWrapper.setToLuncher(list.get(position).getTitle().getTitle(), url, true);
                                    //通知首页刷新
                                    DataListUtil.getInstance(mContext).clearcache();
                                    EventBus.getDefault().post(new UpdateGridFirstEvent());
                                }
                                return false;
                            }
                        });


            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView civ_img;
        TextView item_title;


        public ViewHoler(View itemView) {
            super(itemView);
            civ_img = itemView.findViewById(R.id.civ_img);
            item_title = itemView.findViewById(R.id.item_title);

        }
    }
}
