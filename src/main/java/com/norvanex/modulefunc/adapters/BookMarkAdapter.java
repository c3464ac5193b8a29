/*
 * Binds the bookmark list to RecyclerView rows. A row with an empty URL is drawn as a folder with
 * a child count. Any other row is drawn as a link with its favicon and, when mNetArr has an entry
 * for its id, a colored HTTP status badge. The isIndelete and isIncheck flags on each bean switch
 * a row into selection mode, with a checkbox and a drag handle. Row clicks, long clicks and drag
 * gestures are not handled here. They go to the CallBack with the adapter position stored as the
 * row's tag. Whether a row shows its URL comes from the "bookurls" preference and is refreshed by
 * notifyDataSetInvalidated.
 */
package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.moduledatabase.utils.UserUtil;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookMarkAdapter extends RecyclerView.Adapter
        implements View.OnClickListener, View.OnLongClickListener {

    public  LayoutInflater mInflater;
    /**
     * The adapter keeps the caller's list itself, not a copy. getData returns the same list, so
     * edits made through either must be followed by a notify call.
     */
    private List<NewBookmarkBean> local_data_list;
    /**
     * mContext and context hold the same object. mContext is cast to AppCompatActivity when the
     * failure dialog is shown, so it must be an activity for that path.
     */
    Context mContext;
    Context context;
    /**
     * When true, selection mode shows the checkbox but hides the drag handle.
     */
    boolean mInSearch;
    /**
     * Maps a bookmark id to the BookNetItem whose code drives the status badge. The first
     * constructor leaves it null, so rows built with that constructor show no badges.
     */
    private HashMap<String, BookNetItem> mNetArr;

    /**
     * Controls whether the second text line shows the bookmark URL. It is read from the "bookurls"
     * preference, which defaults to false.
     */
    private boolean mShowurl;

    public boolean isShowurl() {
        return mShowurl;
    }

    public void setShowurl(boolean showurl) {
        this.mShowurl = showurl;
    }



    CallBack callBackValue;


    public BookMarkAdapter(CallBack mfm, Context context, List<NewBookmarkBean> netItemList) {
        super();
        this.callBackValue = mfm;
        this.local_data_list = netItemList;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.context = context;
        mShowurl = UserPreference.read("bookurls", false);
    }

    /**
     * The map is taken as a raw HashMap and stored as-is. Its values must be BookNetItem, because
     * onBindViewHolder reads them as that type.
     */
    public BookMarkAdapter(CallBack mfm, Context context, List<NewBookmarkBean> netItemList,HashMap mNetArr) {
        super();
        this.callBackValue = mfm;
        this.local_data_list = netItemList;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.context = context;
        mShowurl = UserPreference.read("bookurls", false);
        this.mNetArr = mNetArr;
    }

    public HashMap<String, BookNetItem>  getNetArr() {
        return mNetArr;
    }

    /**
     * Rereads the "bookurls" preference before rebinding every row, so a change to the URL setting
     * becomes visible. The second variant rebinds without rereading it.
     */
    public synchronized void notifyDataSetInvalidated() {
        mShowurl = UserPreference.read("bookurls", false);
        super.notifyItemRangeChanged(0, local_data_list.size());
    }

    public synchronized void notifyDataSetInvalidated2() {
        super.notifyItemRangeChanged(0, local_data_list.size());
    }


    /**
     * Each pos passed to these callbacks is the adapter position tagged on the row when it was
     * last bound.
     */
    public interface CallBack {
        void onItemClick(int pos);

        void onItemLongClick(int pos);

        void onMove(ViewHolder holder);

        void onMoveFinish(ViewHolder holder);

        void finishView();
    }

    public NewBookmarkBean getItem(int position) {
        return local_data_list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes whenever it moves.
        return i;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the row layout's root are
        // not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.bookmark_row, null);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }


    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * adapter. Message 3 posts a sticky direct-login event and then asks the callback to finish
     * the view. Message 5 replaces the tip dialog with a failure message dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                    callBackValue.finishView();
                    break;
                case 5:
                    TipDialog.dismiss();
                    MessageDialog.show((AppCompatActivity) mContext,
                            mContext.getString(R.string.tip),
                            mContext.getResources().getString(R.string.fail));
                    break;
            }
        }
    };
    private UserMsgBean mUserInfo = UserUtil.getUserInfo();
    /**
     * When true, incognito mode also switches text to the light-on-dark colors.
     */
    boolean nightWithIgnore = false;



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder vh = (ViewHolder) viewHolder;
        boolean nightMode = false;
        if (nightWithIgnore){
            // incognito mode also counts as dark here
            if (BaseApplication.getAppContext().isNightMode() || (BaseApplication.getAppContext().isOpenIncognitog() != 0)) {
                nightMode = true;
            }
        }else{
            nightMode = BaseApplication.getAppContext().isNightMode();
        }
        // Holders are recycled, so the badge is hidden first. It only reappears when mNetArr has
        // an entry for this row's id.
        vh.tv_status.setVisibility(View.GONE);
        if (TextUtils.isEmpty(local_data_list.get(position).getUrl())) {
            RequestOptions options= new RequestOptions().skipMemoryCache(false);
            Glide.with(vh.thumbnailView.getContext()).load(R.drawable.folder).apply(options).into(vh.thumbnailView);
            vh.iv_go.setVisibility(View.VISIBLE);
            // The folder with id "-2" shows an empty count. Every other folder shows getChildNum.
            if (TextUtils.equals(local_data_list.get(position).getId(), "-2")) {
                vh.tv_num.setText("");
            } else {
                vh.tv_num.setText("" + local_data_list.get(position).getChildNum());
            }
            vh.tv_num.setVisibility(View.VISIBLE);
        } else {
            if (null!= mNetArr){
               String id = local_data_list.get(position).getId();
               if (mNetArr.containsKey(id)){
                   BookNetItem o = mNetArr.get(id);
                   vh.tv_status.setVisibility(View.VISIBLE);
                   int statusCode = o.getCode();
                   // The thresholds are checked from highest to lowest. For example, 404 gives
                   // red, 302 gives yellow, 200 gives green, and 0 or 150 gives gray. The badge
                   // text is "#" followed by the code, such as "#404".
                   if (statusCode > 399) {
                       vh.tv_status.setBackgroundResource(R.drawable.ignore_button_red);
                       vh.tv_status.setTextColor(mContext.getResources().getColor(R.color.red));
                   } else if (statusCode > 299) {
                       vh.tv_status.setBackgroundResource(R.drawable.ignore_button_yellow);
                       vh.tv_status.setTextColor(mContext.getResources().getColor(R.color.holo_yellow_dark));
                   } else if (statusCode > 199) {
                       vh.tv_status.setBackgroundResource(R.drawable.ignore_button_green);
                       vh.tv_status.setTextColor(mContext.getResources().getColor(R.color.button_green));
                   } else {
                       vh.tv_status.setBackgroundResource(R.drawable.ignore_button_gray);
                       vh.tv_status.setTextColor(Color.DKGRAY);
                   }
                   vh.tv_status.setText("#" + o.getCode());
                   // The listener captures this bind's position and reads the bean from the list
                   // at click time.
                   vh.tv_status.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           NewBookmarkBean newBookmarkBean = local_data_list.get(position);
                           IntentUtil.goNetCodeActivity(mContext, newBookmarkBean.getId(), vh.itemView);
                       }
                   });
                }
            }
            int default_icon;
            // The fallback icon depends on night mode alone, not on incognito, unlike the text
            // colors.
            if (BaseApplication.getAppContext().isNightMode()) {
                default_icon = R.drawable.net_white;
            } else {
                default_icon = R.drawable.net;
            }
            String mianurl = local_data_list.get(position).getUrl();
            String img_url = local_data_list.get(position).getFavIconUrl();
            // When the bean has no favicon, an icon URL is derived from the page URL. If that is
            // empty too, the fallback drawable is set directly and Glide is skipped.
            if (TextUtils.isEmpty(img_url))
                img_url = UrlUtils.getIconByUrlNet(mianurl);
            if (!TextUtils.isEmpty(img_url)) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(default_icon)
                            .error(default_icon).skipMemoryCache(false);
                    Glide.with(vh.thumbnailView.getContext()).load(img_url).apply(options).into(vh.thumbnailView);
            } else {
                vh.thumbnailView.setImageResource(default_icon);
            }
            // This resets the folder-only views so a recycled folder row does not leave its arrow
            // or count on a link row.
            vh.iv_go.setVisibility(View.GONE);
            vh.tv_num.setText("");
            vh.tv_num.setVisibility(View.GONE);
        }

        // In selection mode the arrow is hidden for folders as well. The checkbox mirrors
        // isIncheck.
        if (local_data_list.get(position).isIndelete()) {
            vh.iv_go.setVisibility(View.GONE);
            vh.acb_select.setVisibility(View.VISIBLE);
            vh.acb_select.setChecked(local_data_list.get(position).isIncheck());
            if (!mInSearch) {
                vh.iv_move.setVisibility(View.VISIBLE);
            }
        } else {
            vh.acb_select.setVisibility(View.GONE);
            vh.iv_move.setVisibility(View.GONE);
        }


        vh.iv_move.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN starts a move, and ACTION_UP or ACTION_CANCEL ends it. Returning
                // false leaves the event unconsumed, so the click listener below still fires and
                // calls onMove again.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    callBackValue.onMove(vh);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    callBackValue.onMoveFinish(vh);
                }
                return false;
            }
        });
        vh.iv_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackValue.onMove(vh);
            }
        });


        // The tag holds getAdapterPosition() rather than the position parameter. onClick and
        // onLongClick read it back as an int.
        vh.ll_root.setTag(viewHolder.getAdapterPosition());
        vh.ll_root.setOnClickListener(this);
        vh.ll_root.setOnLongClickListener(this);
        // If setting the title or URL throws, the URL line is hidden and the title keeps whatever
        // text it already had.
        try {
            vh.tv__Title.setText(Html.fromHtml(local_data_list.get(position).getTitle()));
            if (mShowurl && !TextUtils.isEmpty(local_data_list.get(position).getUrl())) {
                vh.tv_intro.setText(local_data_list.get(position).getUrl());
                vh.tv_intro.setVisibility(View.VISIBLE);
            } else {
                vh.tv_intro.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            vh.tv_intro.setVisibility(View.GONE);
        }
        // Dark mode makes all three texts white. Otherwise the title is black and the URL and
        // count are gray.
        if (nightMode) {
            vh.tv__Title.setTextColor(Color.WHITE);
            vh.tv_intro.setTextColor(Color.WHITE);
            vh.tv_num.setTextColor(Color.WHITE);
        } else {
            vh.tv__Title.setTextColor(Color.BLACK);
            vh.tv_intro.setTextColor(Color.GRAY);
            vh.tv_num.setTextColor(Color.GRAY);
        }

    }


    @Override
    public int getItemCount() {
        return local_data_list.size();
    }

    /**
     * Caches the row's views once per holder so that binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        TextView tv__Title;
        ImageView iv_go;
        TextView tv_intro;
        TextView tv_status;
        AppCompatCheckBox acb_select;
        View ll_root;
        View iv_move;
        TextView tv_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv__Title = itemView.findViewById(R.id.tv__Title);
            thumbnailView = itemView.findViewById(R.id.iv_Thumbnail);
            iv_go = itemView.findViewById(R.id.iv_go);
            tv_intro = itemView.findViewById(R.id.tv_intro);
            acb_select = itemView.findViewById(R.id.acb_select);
            ll_root = itemView.findViewById(R.id.ll_root);
            iv_move = itemView.findViewById(R.id.iv_move);
            tv_num =  itemView.findViewById(R.id.tv_num);
            tv_status =  itemView.findViewById(R.id.tv_status);

        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.ll_root) {
            int pos = (int) view.getTag();
            callBackValue.onItemLongClick(pos);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_root) {
            int pos = (int) view.getTag();
            callBackValue.onItemClick(pos);
        }
    }

    public List<NewBookmarkBean> getData() {
        return local_data_list;
    }

    /**
     * This takes effect only when rows are next bound, so a notify call is needed for visible rows
     * to update.
     */
    public void setInSearch(boolean inSearch) {
        this.mInSearch = inSearch;
    }
}
