package com.norvanex.modulechat.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.views.NewV2View;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulechat.R;
import com.norvanex.modulechat.adapter.ChatAdapter;
import com.norvanex.modulechat.adapter.QuickCommandAdapter;
import com.norvanex.modulechat.beans.ChatMessage;
import com.norvanex.modulechat.beans.ContentBean;
import com.norvanex.modulechat.utils.ResultNotifier;
import com.norvanex.modulechat.utils.SSEManager;
import com.norvanex.modulefunc.beans.NewsV2Bean;

import java.util.ArrayList;

import config.ServerUrls;

/**
 * The AI chat screen: a question is checked with the server, then the reply streams in piece by
 * piece over server-sent events. Messages and quick commands are kept in the preferences.
 */
public class ChatActivity extends AppCompatActivity {
    private static final String KEY_MESSAGES = "chatMessagesv2";
    private static final String KEY_COMMANDS = "chatQuickCommands";

    final ArrayList<ChatMessage> chatMessages = new ArrayList<>();
    ChatAdapter chatAdapter;
    RecyclerView recyclerView;
    View progressView;
    View sendView;
    EditText inputView;
    Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean useXunfei;
    boolean fallbackXunfei;
    private long replyId;
    // the news sources for a reply's web results: the user's own and the fetched ones (none kept yet)
    final ArrayList<NewsV2Bean> mLocal = new ArrayList<>();
    final ArrayList<NewsV2Bean> mNet = new ArrayList<>();
    /** The web results view last touched. */
    NewV2View currentNewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ArrayList<ChatMessage> saved = AppAllUseUtil.getInstance().getGson().fromJson(
                UserPreference.read(KEY_MESSAGES, "[]"), new TypeToken<ArrayList<ChatMessage>>() {
                }.getType());
        if (saved != null) chatMessages.addAll(saved);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new ChatAdapter(this, chatMessages, mLocal, mNet);
        recyclerView.setAdapter(chatAdapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));

        LinearLayout bar = new LinearLayout(this);
        TextView quickView = new TextView(this);
        quickView.setText("+");
        quickView.setPadding(24, 24, 24, 24);
        quickView.setOnClickListener(v -> showQuickCommands());
        bar.addView(quickView);
        inputView = new EditText(this);
        inputView.setHint(R.string.please_input);
        bar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        progressView = new ProgressBar(this);
        progressView.setVisibility(View.GONE);
        bar.addView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView send = new TextView(this);
        send.setText(R.string.sure);
        send.setPadding(24, 24, 24, 24);
        send.setOnClickListener(v -> send());
        sendView = send;
        bar.addView(sendView);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (!chatMessages.isEmpty()) recyclerView.scrollToPosition(chatMessages.size() - 1);
    }

    /** Sends the typed question; an empty input is not sent. */
    public void send() {
        String text = inputView.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(R.string.please_input);
            return;
        }
        inputView.setText("");
        ask(text);
    }

    private void ask(String text) {
        ArrayList<ContentBean> history = new ArrayList<>();
        for (ChatMessage m : chatMessages) {
            if (!m.isError() && !TextUtils.isEmpty(m.getMessage())) {
                history.add(new ContentBean(m.isRebot() ? "assistant" : "user", m.getMessage()));
            }
        }
        history.add(new ContentBean("user", text));
        chatMessages.add(new ChatMessage(R.mipmap.icon_app, "", text, false));
        ChatMessage reply = new ChatMessage(R.mipmap.icon_app, getString(R.string.ai_help), "", true);
        reply.setBindQue(text);
        chatMessages.add(reply);
        replyId = reply.getId();
        chatAdapter.notifyItemRangeInserted(chatMessages.size() - 2, 2);
        recyclerView.scrollToPosition(chatMessages.size() - 1);
        progressView.setVisibility(View.VISIBLE);
        sendView.setVisibility(View.GONE);
        inputView.setEnabled(false);
        ResultNotifier.check(ServerUrls.getCheckGptResultUrl(), text,
                new ChatReplyCallback(this, reply, history, replyId));
    }

    /** Streams the reply to the conversation into the reply message with this id. */
    void requestReply(ArrayList messages, long timestamp) {
        new SSEManager().startSSE(new ChatEventSourceListener(this, timestamp), messages,
                useXunfei || fallbackXunfei);
    }

    /** Adds a piece of text to the reply with this id. */
    void appendReply(String text, long timestamp) {
        for (int i = chatMessages.size() - 1; i >= 0; i--) {
            ChatMessage m = chatMessages.get(i);
            if (m.isRebot() && m.getId() == timestamp) {
                m.setMessage(m.getMessage() + text);
                m.setViewShowMsg(m.getMessage());
                chatAdapter.notifyItemChanged(i);
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    void saveMessages(ArrayList<ChatMessage> messages) {
        UserPreference.save(KEY_MESSAGES, AppAllUseUtil.getInstance().getGson().toJson(new ArrayList<>(messages)));
    }

    /** An empty finished reply is marked failed. */
    void onReplyFinished() {
        boolean empty = true;
        for (ChatMessage m : new ArrayList<>(chatMessages)) {
            if (m.isRebot() && m.getId() == replyId) empty = TextUtils.isEmpty(m.getMessage());
        }
        new ChatStatusCallback(this, replyId).onResult(empty ? "0" : "1");
    }

    void saveQuickCommands(ArrayList list) {
        UserPreference.save(KEY_COMMANDS, AppAllUseUtil.getInstance().getGson().toJson(list));
    }

    /** The saved quick commands; a tap puts one into the input, the add button adds one. */
    public void showQuickCommands() {
        ArrayList<String> list = AppAllUseUtil.getInstance().getGson().fromJson(
                UserPreference.read(KEY_COMMANDS, "[]"), new TypeToken<ArrayList<String>>() {
                }.getType());
        QuickCommandAdapter adapter = new QuickCommandAdapter(this, list);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        MessageDialog dialog = MessageDialog.build(this).setTitle(R.string.tip).setCustomView(listView);
        dialog.setOkButton(R.string.add, new QuickCommandButtonListener(this, list, adapter))
                .setCancelButton(R.string.cancel);
        listView.setOnItemClickListener(new ChatItemClickListener(this, dialog, list));
        dialog.show();
    }

    public void setEditText(String text) {
        inputView.setText(text);
        inputView.setSelection(inputView.length());
    }

    /** Asks a failed question again. */
    public void restry(String question) {
        if (!TextUtils.isEmpty(question)) ask(question);
    }

    public void setCurrentNewView(NewV2View t) {
        currentNewView = t;
    }

    public RecyclerView getRvChat() {
        return recyclerView;
    }
}
