package com.norvanex.luntan;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.luntan.adapter.PostAdapter;
import com.norvanex.luntan.adapter.TopicAdapter;
import com.norvanex.luntan.beans.Login;
import com.norvanex.luntan.beans.Post;
import com.norvanex.modulebase.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum: the post list (by topic once signed in); a tapped post opens with its replies and a
 * reply box. Back returns from a post to the list.
 */
public class DuoLaActivity extends AppCompatActivity {
    final DuolaApi api = new DuolaApi();
    final List<Post.DataDTO.PostsDTO> posts = new ArrayList<>();
    final List<Post.DataDTO.PostsDTO> replies = new ArrayList<>();
    final List<Login.DataDTO.TopicDTO> topics = new ArrayList<>();
    PostAdapter postAdapter;
    PostAdapter replyAdapter;
    TopicAdapter topicAdapter;
    LinearLayout listPage;
    LinearLayout postPage;
    TextView postText;
    EditText replyInput;
    Post.DataDTO.PostsDTO openPost;
    int topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listPage = new LinearLayout(this);
        listPage.setOrientation(LinearLayout.VERTICAL);
        RecyclerView topicList = new RecyclerView(this);
        topicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new TopicAdapter(topics, this, id -> {
            topicId = id;
            loadPosts();
        });
        topicList.setAdapter(topicAdapter);
        listPage.addView(topicList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView postList = new ListView(this);
        postAdapter = new PostAdapter(this, posts);
        postList.setAdapter(postAdapter);
        postList.setOnItemClickListener((parent, view, position, id) -> openPost(posts.get(position)));
        listPage.addView(postList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));

        postPage = new LinearLayout(this);
        postPage.setOrientation(LinearLayout.VERTICAL);
        postText = new TextView(this);
        postText.setPadding(32, 32, 32, 32);
        postPage.addView(postText);
        ListView replyList = new ListView(this);
        replyAdapter = new PostAdapter(this, replies);
        replyList.setAdapter(replyAdapter);
        postPage.addView(replyList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));
        LinearLayout bar = new LinearLayout(this);
        replyInput = new EditText(this);
        replyInput.setHint(R.string.please_input);
        bar.addView(replyInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView send = new TextView(this);
        send.setText(R.string.sure);
        send.setPadding(24, 24, 24, 24);
        send.setOnClickListener(v -> sendReply());
        bar.addView(send);
        postPage.addView(bar);
        setContentView(listPage);

        api.login(new DuolaApi.PostCallBack() {
            @Override
            public void success(Object object) {
                Login login = (Login) object;
                api.setUserInfo(login);
                runOnUiThread(() -> {
                    if (login.getData().getTopics() != null) {
                        topics.clear();
                        topics.addAll(login.getData().getTopics());
                        topicAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void error(Object object) {
            }
        });
        loadPosts();
    }

    void loadPosts() {
        api.getPost(1, 0, topicId, new DuolaApi.PostCallBack() {
            @Override
            public void success(Object object) {
                Post post = (Post) object;
                runOnUiThread(() -> {
                    posts.clear();
                    if (post.getData() != null && post.getData().getPosts() != null) {
                        posts.addAll(post.getData().getPosts());
                    }
                    postAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void error(Object object) {
                runOnUiThread(() -> ToastUtil.show(R.string.fail));
            }
        });
    }

    /** Shows the post with its replies. */
    public void openPost(Post.DataDTO.PostsDTO post) {
        openPost = post;
        postText.setText(post.getName());
        replies.clear();
        replyAdapter.notifyDataSetChanged();
        setContentView(postPage);
        api.getComments(post.getId(), new DuolaApi.PostCallBack() {
            @Override
            public void success(Object object) {
                Post list = (Post) object;
                runOnUiThread(() -> {
                    replies.clear();
                    if (list.getData() != null && list.getData().getPosts() != null) {
                        replies.addAll(list.getData().getPosts());
                    }
                    replyAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void error(Object object) {
                runOnUiThread(() -> ToastUtil.show(R.string.fail));
            }
        });
    }

    /** Posts the typed reply to the open post, then reloads its replies. */
    public void sendReply() {
        String text = replyInput.getText().toString().trim();
        if (openPost == null || TextUtils.isEmpty(text)) return;
        api.reply(openPost.getId(), text, new DuolaApi.PostCallBack() {
            @Override
            public void success(Object object) {
                runOnUiThread(() -> {
                    replyInput.setText("");
                    if (openPost != null) openPost(openPost);
                });
            }

            @Override
            public void error(Object object) {
                runOnUiThread(() -> ToastUtil.show(R.string.fail));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (openPost != null) {
            openPost = null;
            setContentView(listPage);
            return;
        }
        super.onBackPressed();
    }
}
