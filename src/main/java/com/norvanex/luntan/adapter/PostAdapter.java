/*
 * Renders forum posts as list rows: author avatar, name, time and gender icon, the post text with
 * an optional colored topic tag, up to three thumbnails, an optional first comment, and like and
 * comment counts. getView reuses rows through a view holder kept in the row's tag, so visibility
 * and colors are set in both branches of each condition. Tapping a thumbnail goes through goPhoto,
 * which works out that image's index before opening the photo viewer. A Handler bound to the same
 * context shows a failure dialog when it receives message 5.
 */
package com.norvanex.luntan.adapter;


import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.luntan.R;
import com.norvanex.luntan.beans.Post;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.List;


public class PostAdapter extends BaseAdapter {
    public LayoutInflater mInflater;
    private List<Post.DataDTO.PostsDTO> lists;
    Context mContext;
    Context context;
    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class PostViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView timeText;
        ImageView sexIcon;
        TextView msgText;
        TextView zanText;
        TextView dunText;
        TextView commentText;
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        ConstraintLayout picsLayout;
        TextView firstCommentText;
        View divider;
    }



    /**
     * Holds whichever holder getView used last; it is reassigned on every call, so it refers to
     * the current row only during that call.
     */
    private PostViewHolder viewHolder;

    // what为5时关闭提示并弹出失败对话框
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what != 5) {
                return;
            }
            TipDialog.dismiss();
            // The cast means the context given to the constructor must be an AppCompatActivity by
            // the time message 5 is handled.
            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                    mContext.getResources().getString(R.string.fail));
        }
    };

    public PostAdapter(Context context, List<Post.DataDTO.PostsDTO> posts) {
        this.lists = posts;

        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.context = context;
    }



    /**
     * With a null or one-element list the tapped url opens at index 0; otherwise its position in
     * the list is looked up first.
     */
    private void goPhoto(List<String> imgs, String cur) {
        if (imgs != null) {
            if (imgs.size() == 1) {
                IntentUtil.goPhoto(mContext, cur, 0);
            } else {
                String[] urls = new String[imgs.size()];
                int index = 0;
                // If cur appears more than once the last match wins, and if it never matches index
                // stays 0. For [a, b, c] with cur b, index becomes 1 and the viewer opens b at 1.
                for (int i = 0; i < imgs.size(); i++) {
                    if (TextUtils.equals(cur, imgs.get(i))) {
                        index = i;
                    }
                    urls[i] = imgs.get(i);
                }
                IntentUtil.goPhoto(mContext, urls[index], index);
            }
        } else {
            IntentUtil.goPhoto(mContext, cur, 0);
        }
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list passed to the constructor must not be null.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position, not the post.
        return position;
    }

    public List<Post.DataDTO.PostsDTO> getList() {
        // Returns the same list the adapter renders, so changes made through it show after
        // notifyDataSetChanged.
        return lists;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null root the layout's own root layout parameters are not resolved against
            // the parent.
            convertView = mInflater.inflate(R.layout.item_post, null);
            viewHolder = new PostViewHolder();
            viewHolder.avatar = convertView.findViewById(R.id.iv_head);
            viewHolder.nameText = convertView.findViewById(R.id.tv_name);
            viewHolder.timeText = convertView.findViewById(R.id.tv_time);
            viewHolder.sexIcon =  convertView.findViewById(R.id.iv_sex);
            viewHolder.msgText = convertView.findViewById(R.id.tv_msg);
            viewHolder.zanText = convertView.findViewById(R.id.tv_zan);
            viewHolder.dunText = convertView.findViewById(R.id.tv_dun);
            viewHolder.commentText = convertView.findViewById(R.id.tv_comment);
            viewHolder.pic1 = convertView.findViewById(R.id.iv_01);
            viewHolder.pic2 = convertView.findViewById(R.id.iv_02);
            viewHolder.pic3 = convertView.findViewById(R.id.iv_03);
            viewHolder.picsLayout = convertView.findViewById(R.id.ll_imgs);
            viewHolder.firstCommentText = convertView.findViewById(R.id.tv_fircomment);
            viewHolder.divider = convertView.findViewById(R.id.v_line);
            // The tag lets a recycled row recover its holder in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PostViewHolder) convertView.getTag();
        }

        //设置数据和显示效果
        Post.DataDTO.PostsDTO data = lists.get(position);
        GlideLoadUtils.getInstance().glideLoad(mContext, data.getUser().getAvatar(), viewHolder.avatar, 20);
        viewHolder.nameText.setText(data.getUser().getNickname());
        viewHolder.timeText.setText(data.getTimeString());

        final List<String> images = data.getMyImages();
        // Up to three images fill the strip; any beyond the third are not shown.
        if (images != null && images.size() != 0) {
            //显示图片
            GlideLoadUtils.getInstance().glideLoad(mContext, images.get(0), viewHolder.pic1, 4);
            if (images.size() > 1) {
                GlideLoadUtils.getInstance().glideLoad(mContext, images.get(1), viewHolder.pic2, 4);
                viewHolder.pic2.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space: with two images, pic1
                // and pic2 show and pic3 leaves a blank slot.
                viewHolder.pic2.setVisibility(View.INVISIBLE);
            }
            if (images.size() > 2) {
                GlideLoadUtils.getInstance().glideLoad(mContext, images.get(2), viewHolder.pic3, 4);
                viewHolder.pic3.setVisibility(View.VISIBLE);
            } else {
                viewHolder.pic3.setVisibility(View.INVISIBLE);
            }
            viewHolder.picsLayout.setVisibility(View.VISIBLE);
            // Listeners are replaced on every bind so a recycled row opens the current post's
            // images; each checks the size again before indexing.
            viewHolder.pic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images.size() > 0) {
                        goPhoto(images, images.get(0));
                    }
                }
            });
            viewHolder.pic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images.size() > 1) {
                        goPhoto(images, images.get(1));
                    }
                }
            });
            viewHolder.pic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (images.size() > 2) {
                        goPhoto(images, images.get(2));
                    }
                }
            });


        } else {
            // GONE removes the whole strip, so a post without images takes no space for it.
            viewHolder.picsLayout.setVisibility(View.GONE);
        }

        // Colors are set in both branches because a recycled row keeps whatever color it was given
        // before.
        if (BaseApplication.getAppContext().isNightMode()) {
            viewHolder.nameText.setTextColor(Color.WHITE);
            viewHolder.msgText.setTextColor(Color.WHITE);
            viewHolder.firstCommentText.setTextColor(Color.WHITE);
        } else {
            viewHolder.nameText.setTextColor(Color.BLACK);
            viewHolder.msgText.setTextColor(Color.BLACK);
            viewHolder.firstCommentText.setTextColor(Color.BLACK);
        }
        // With a topic named Daily and post text Hi, the row reads #Daily Hi with the tag in the
        // accent color. The post text is HTML-escaped so its own markup shows literally, and
        // String.valueOf turns a null value into the text null.
        if(data.getTopic() != null && !TextUtils.isEmpty(data.getTopic().getName())) {
            viewHolder.msgText.setText(Html.fromHtml("<font color=\"#1de7cf\">#" + data.getTopic().getName() + "</font> " + TextUtils.htmlEncode(String.valueOf(data.getName()))));
        } else {
            viewHolder.msgText.setText(data.getName());
        }


        // The first comment and the divider are shown or hidden together; username and text are
        // both escaped before going through Html.fromHtml.
        Post.DataDTO.PostsDTO.FiestCommentDTO fiestCommentDTO = data.getFiestComment();
        if (fiestCommentDTO != null) {
            viewHolder.firstCommentText.setVisibility(View.VISIBLE);
            viewHolder.firstCommentText.setText(Html.fromHtml("<font color=\"#1de7cf\">" + TextUtils.htmlEncode(String.valueOf(fiestCommentDTO.getUsername())) + ":</font> " + TextUtils.htmlEncode(String.valueOf(fiestCommentDTO.getName()))));
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.firstCommentText.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);
        }
        // Calling equals on the constant keeps a null gender from throwing: only 0 gets the girl
        // icon, while null or any other value gets the boy icon.
        viewHolder.sexIcon.setImageResource(Integer.valueOf(0).equals(data.getUser().getGender()) ? R.drawable.luntan_girl : R.drawable.luntan_boy);

        //赞
        try {
            // Any exception while reading the like count is logged and the row shows 0 instead.
            int praiseCount = data.getPLikeNum();
            viewHolder.zanText.setText(""+praiseCount);
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.zanText.setText("0");
        }
        //评论
        try {
            // As with likes, a failure reading the comment count is logged and shows 0.
            int commentCount = data.getCommentsLength();
            viewHolder.commentText.setText(""+commentCount);
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.commentText.setText("0");
        }
        return convertView;
    }
}
