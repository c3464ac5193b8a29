/*
 * Binds a list of chat messages to RecyclerView rows and wires up every control on each row. A
 * bind sets the avatar, nickname and text, and attaches a custom text-selection menu. It then
 * shows or hides an error retry label, an expandable news/search panel and either robot controls
 * or user controls. The panel is a NewV2View that is created once per message id and cached in
 * keyWeb, so a recycled or rebound row re-attaches the same view. Robot replies are rendered from
 * markdown on a worker thread and applied only if the row's tag still matches. Many handlers cast
 * context to ChatActivity, so the adapter must be created with that activity.
 */
package com.norvanex.modulechat.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.modulewebExposed.views.NewV2View;
import com.umeng.analytics.MobclickAgent;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulechat.R;
import com.norvanex.modulechat.beans.ChatMessage;
import com.norvanex.modulechat.ui.ChatActivity;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulenetrequest.utils.TousuUtil;
import com.zzhoujay.markdown.MarkDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    /**
     * Both news lists are only handed on to each newly created NewV2View through setDataSource;
     * the adapter itself never reads them.
     */
    private final ArrayList<NewsV2Bean> mLocal;
    private final ArrayList<NewsV2Bean> mNet;
    /**
     * Caches one NewV2View per message id. Entries are added in loadNewsView and nothing in this
     * class removes them, so a panel survives collapsing and row recycling.
     */
    HashMap<Long, NewV2View> keyWeb = new HashMap<>();
    /**
     * Kept as the reference passed in, not a copy, so changes made by the caller appear in
     * getItemCount and the next bind.
     */
    private List<ChatMessage> messages;

    private Context context;

    public ChatAdapter(Context context, List<ChatMessage> messages, ArrayList<NewsV2Bean> mLocal, ArrayList<NewsV2Bean> mNet) {
        this.context = context;
        this.messages = messages;
        this.mLocal = mLocal;
        this.mNet = mNet;
    }

    /**
     * Returns a selection menu bound to one row's TextView, or null below API 23, where
     * ActionMode.Callback2 does not exist.
     */
    private ActionMode.Callback2 getSelectAction(Context context, TextView messageTextView) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ActionMode.Callback2 callback = new ActionMode.Callback2() {
                // 创建ActionMode时调用
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    // Returning true lets the selection action mode start with the custom search
                    // and ask items.
                    inflater.inflate(R.menu.selection_action_menu, menu);
                    return true;
                }

                // 准备ActionMode时调用
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // False tells the framework the menu was not changed on prepare.
                    return false;
                }

                // 处理菜单项的点击事件
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    try {
                        // The selection is read at click time. With no selection both indexes are
                        // -1, so substring throws, and the catch below swallows it.
                        int startSelect = messageTextView.getSelectionStart();
                        int endSelect = messageTextView.getSelectionEnd();

                        String message = messageTextView.getText().toString();
                        String selectedTopic = message.substring(startSelect, endSelect);

                        int itemId = item.getItemId();
                        // For a selection "black holes", the search item opens the home screen and
                        // sends it the text as the URL event.
                        if (itemId == R.id.tv_menu_search) {
                            IntentUtil.goHome(context, "");
                            // The URL event is sticky so a home screen that goHome starts anew
                            // still receives it. EventBus keeps one sticky event per class, so the
                            // helper event is not sticky and reaches only a home screen already
                            // open.
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, selectedTopic));
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SHOWGPTHELPER));
                            mode.finish();
                        } else if (itemId == R.id.tv_menu_ask) {
                            ((ChatActivity) context).setEditText(selectedTopic);
                            // The ask branch has put the selection into ChatActivity's input box;
                            // both branches close the selection mode themselves.
                            mode.finish();
                        }
                    } catch (Exception e) {
                        // Any failure, such as a missing selection or a context that is not a
                        // ChatActivity, is printed and the click is otherwise ignored.
                        e.printStackTrace();
                    }
                    // Returns false for both handled and unhandled items.
                    return false;
                }

                // 销毁ActionMode时调用
                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
                    // Only defers to the default content rectangle.
                    super.onGetContentRect(mode, view, outRect);
                }
            };
            return callback;
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it; RecyclerView attaches it later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Exposes the live cache map itself, so the caller sees and can change the same entries.
     */
    public HashMap<Long, NewV2View> getKeyWeb() {
        return keyWeb;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // Tags the text view with the display text of the message now bound. A markdown render
        // that finishes after the row was rebound finds a different tag and is dropped.
        holder.messageTextView.setTag(R.id.messageTextView, message.getViewShowMsg());
        holder.avatarImageView.setImageResource(message.getAvatarResId());
        holder.nicknameTextView.setText(message.getNickname());
        // A new callback is built on every bind because it captures this row's TextView; on older
        // APIs the previous callback is left as it was.
        ActionMode.Callback2 callback2 = getSelectAction(context, holder.messageTextView);
        if (callback2 != null) {
            holder.messageTextView.setCustomSelectionActionModeCallback(callback2);
        }
        // The retry label re-sends the message's bound question through ChatActivity.restry.
        if (message.isError()) {
            holder.tv_error.setVisibility(View.VISIBLE);
            holder.tv_error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatActivity) context).restry(message.getBindQue());
                }
            });
        } else {
            holder.tv_error.setVisibility(View.GONE);
        }
        // Shown panel: the web area is visible and the search button hidden. Otherwise the
        // reverse, with a button that opens the panel.
        if (message.isShowWeb()) {
            boolean viewDestory = message.isViewDestory();
            holder.ll_WebRoot.setVisibility(View.VISIBLE);
            // Clears whatever panel view a recycled holder still carries before this message's
            // panel is attached.
            holder.ll_WebRoot2.removeAllViews();
            // A message flagged as destroyed shows only a placeholder; tapping it clears the flag
            // and builds or re-attaches the panel.
            if (viewDestory) {
                holder.tv_destory.setVisibility(View.VISIBLE);
                holder.ll_WebRoot2.setVisibility(View.GONE);
                holder.tv_destory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.tv_destory.setVisibility(View.GONE);
                        holder.ll_WebRoot2.setVisibility(View.VISIBLE);
                        message.setViewDestory(false);
                        loadNewsView(holder, message, position);
                    }
                });
            } else {
                holder.ll_WebRoot2.setVisibility(View.VISIBLE);
                holder.tv_destory.setVisibility(View.GONE);
                loadNewsView(holder, message, position);
            }
            holder.tv_search.setVisibility(View.GONE);
        } else {
            holder.ll_WebRoot.setVisibility(View.GONE);
            holder.ll_WebRoot2.removeAllViews();
            holder.tv_search.setVisibility(View.VISIBLE);
            holder.tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the message to show its panel and rebinds the row, then scrolls to it
                    // 500 ms later to give the new layout time to settle.
                    message.setShowWeb(true);
                    notifyItemChanged(position);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ChatActivity) context).getRvChat().smoothScrollToPosition(position);
                        }
                    }, 500);
                }
            });
        }

        // Robot replies hide the pan button and show the control strip; user messages do the
        // reverse.
        if (message.isRebot()) {
            holder.iv_pan.setVisibility(View.GONE);
            // Same event pair as the selection menu's search item, with the message's bound
            // question as the URL payload.
            holder.tv_web_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.goHome(context, "");
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, message.getBindQue()));
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.SHOWGPTHELPER));
                }
            });
            holder.ll_contol.setVisibility(View.VISIBLE);
            String viewShowMsg = message.getViewShowMsg();
            // Only robot messages with non-empty display text go through markdown; otherwise the
            // raw message text is shown.
            if (!TextUtils.isEmpty(viewShowMsg)) {
                // The markdown is parsed off the UI thread, where Glide's get() below may block,
                // and shown only if the row still holds this text when it is ready.
                holder.messageTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The image getter is called on the worker thread for each image
                                // the markdown references.
                                Spanned spanned = MarkDown.fromMarkdown(viewShowMsg, new Html.ImageGetter() {
                                    @Override
                                    public Drawable getDrawable(String url) {
                                        try {
                                            // Glide's submit().get() blocks until the image has
                                            // loaded. Every image, loaded or fallback, is sized to
                                            // 400 by 400 pixels.
                                            Drawable drawable = Glide.with(context).load(url).submit().get();
                                            drawable.setBounds(0, 0, 400, 400);
                                            return drawable;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // On any load failure the app icon stands in, so the
                                            // markdown still renders with a placeholder image.
                                            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_app);
                                            drawable.setBounds(0, 0, 400, 400);
                                            return drawable;
                                        }
                                    }
                                }, holder.messageTextView);

                                holder.messageTextView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewShowMsg.equals(holder.messageTextView.getTag(R.id.messageTextView))) {
                                            holder.messageTextView.setText(spanned);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                });
            } else {
                // With empty display text the stored message text is shown as plain text.
                holder.messageTextView.setText(message.getMessage());

            }
            holder.tv_jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Context must be an Activity. The dialog is prepared with the raw message
                    // text and a preset title string.
                    TousuUtil mTousuUtil = new TousuUtil((Activity) context, message.getMessage());
                    mTousuUtil.show();
                    mTousuUtil.hide();
                    mTousuUtil.setEtTitle(context.getString(R.string.ai_tousu));
                }
            });
        } else {
            // For user messages the pan button puts the message text back into ChatActivity's
            // input box.
            holder.iv_pan.setVisibility(View.VISIBLE);
            holder.iv_pan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChatActivity) context).setEditText(message.getMessage());
                }
            });
            holder.ll_contol.setVisibility(View.GONE);
            holder.messageTextView.setText(message.getMessage());
        }
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the stored message text, not the rendered markdown, and shows a success
                // string from the common module.
                ApplicationUtils.copyTextToClipboard(context, message.getMessage(), context.getString(com.norvanex.modulecommon.R.string.copysuccess));
            }
        });

    }

    /**
     * Attaches this message's panel to the row. The first time, it creates and caches a NewV2View,
     * logs an analytics event and loads data for the bound question. Later calls move the cached
     * view into this row.
     */
    private void loadNewsView(ViewHolder holder2, ChatMessage message, int position) {
        try {
            ViewHolder holder = holder2;
            // Cached by message id, not by adapter position, so a row keeps its panel when
            // messages are inserted before it.
            NewV2View t = keyWeb.get(message.getId());
            if (t == null) {
                // The row's inner container is passed to the constructor; the cached else branch
                // below adds the view there itself.
                t = new NewV2View(holder.ll_WebRoot2, context, new NewV2View.CallBack() {
                    @Override
                    public void saveCache(ArrayList<NewsV2Bean> mNetData) {

                    }

                    @Override
                    public void selectOne(int position) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSettle() {

                    }

                    @Override
                    public void onClick() {
                        // Closing from inside the panel hides it for the position captured at bind
                        // time and rebinds that row.
                        messages.get(position).setShowWeb(false);
                        notifyItemChanged(position);
                    }

                    // Tells ChatActivity which panel is current.
                    @Override
                    public void setCurrent(NewV2View t) {
                        ((ChatActivity) context).setCurrentNewView(t);
                    }

                    @Override
                    public void onTouchDown(NewV2View t) {
                        // Works two levels up from the panel view, which must sit in a
                        // LinearLayout. It blocks focus moves into the panel's children, then
                        // grows that layout to the height from ViewUtil.dp2px(500).
                        ViewGroup view = (ViewGroup) t.getView().getParent();
                        if (view != null) {
                            LinearLayout it = (LinearLayout) view.getParent();
                            it.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            int aim = ViewUtil.dp2px(500);
                            ViewGroup.LayoutParams params = it.getLayoutParams();
                            int former = params.height;
                            // Runs only when the height differs, so repeated touches after the
                            // first expansion do nothing.
                            if (params.height != aim) {
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(former, aim);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        // Each frame writes the animated height back through
                                        // setLayoutParams so the layout is redone.
                                        params.height = (Integer) animation.getAnimatedValue();
                                        it.setLayoutParams(params);
                                    }
                                });
                                valueAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    // Once expanded, the list scrolls so this message's row comes
                                    // into view.
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        ((ChatActivity) context).getRvChat().smoothScrollToPosition(position);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                valueAnimator.start();
                            }
                        }
                    }
                });
                // Cached before data loading starts, so a rebind during loading re-attaches this
                // instance instead of building a second one.
                keyWeb.put(message.getId(), t);
                try {
                    // The analytics event carrying the bound question is sent only when
                    // OsUtil.checkIsGoogle returns false; any failure there is printed and loading
                    // continues.
                    if (!OsUtil.checkIsGoogle(context)) {
                        Map<String, Object> maptemp = new HashMap<>();
                        maptemp.put("key", message.getBindQue());
                        MobclickAgent.onEventObject(context, "search_chat", maptemp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                t.setDataSource(mLocal, mNet, message.getBindQue());

            } else {
                // A View can have only one parent, so the cached panel is detached by clearing its
                // old container before it is added here; otherwise addView would throw.
                ViewGroup feedView = (ViewGroup) t.getView().getParent();
                if (feedView != null) {
                    feedView.removeAllViews();
                }
                holder.ll_WebRoot2.addView(t.getView());
            }
        } catch (Exception e) {
            // Any failure leaves the row's panel container as it was cleared during bind.
            e.printStackTrace();
        }
    }

    /**
     * Returns the last message's text view only when the last attached child is the list's final
     * item. It returns null for an empty list or when the last message is not attached.
     */
    public TextView getLastItemTextView(RecyclerView mMessageList) {
        if (messages != null && messages.size() > 0) {
            int lastMessagePosition = messages.size() - 1;
            int visibleItemCount = mMessageList.getChildCount();
            View lastMessageView = mMessageList.getChildAt(visibleItemCount - 1);
            int lastMessageAdapterPosition = mMessageList.getChildAdapterPosition(lastMessageView);
            if (lastMessageAdapterPosition == lastMessagePosition) {
                return lastMessageView.findViewById(R.id.messageTextView);
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared message list directly.
        return messages.size();
    }

    /**
     * Looks up each row's views once per inflation, and they are reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarImageView;
        TextView nicknameTextView;
        TextView messageTextView;
        LinearLayout ll_WebRoot;
        LinearLayout ll_WebRoot2;
        HorizontalScrollView ll_contol;
        TextView tv_destory;
        TextView tv_search, tv_web_search, tv_copy, tv_jubao;
        ImageView iv_pan;

        TextView tv_error;

        public ViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatarImageView);
            nicknameTextView = itemView.findViewById(R.id.nicknameTextView);
            messageTextView = itemView.findViewById(R.id.messageTextView);
            ll_WebRoot = itemView.findViewById(R.id.ll_WebRoot);
            ll_WebRoot2 = itemView.findViewById(R.id.ll_WebRoot2);
            ll_contol = itemView.findViewById(R.id.ll_contol);
            tv_destory = itemView.findViewById(R.id.tv_destory);
            tv_search = itemView.findViewById(R.id.tv_search);
            tv_web_search = itemView.findViewById(R.id.tv_web_search);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_jubao = itemView.findViewById(R.id.tv_jubao);
            iv_pan = itemView.findViewById(R.id.iv_pan);
            tv_error = itemView.findViewById(R.id.tv_error);
        }
    }
}
