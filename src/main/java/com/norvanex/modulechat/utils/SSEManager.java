/*
 * Sends a chat conversation to the streaming chat endpoint and delivers the reply as server-sent
 * events. The whole message list is serialized to JSON and wrapped as one part of a single
 * message. The request is signed with a header derived from the last message, then handed to an
 * OkHttp event source that reports to the caller's listener.
 */
package com.norvanex.modulechat.utils;

import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulechat.beans.ContentBean;
import com.norvanex.modulechat.beans.QueBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;

import java.util.ArrayList;

import config.ServerUrls;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

public class SSEManager {
    private OkHttpClient client;

    public SSEManager() {
        client = new OkHttpClient();
    }

    public void startSSE(EventSourceListener eventListener, ArrayList<ContentBean> strings, boolean useXunFei) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        QueBean que = new QueBean();
        QueBean.MessagesDTO messagesDTO = new QueBean.MessagesDTO();
        ArrayList<String> objects = new ArrayList<>();
        // The full list of ContentBean entries becomes one JSON string, sent as the only part of
        // the only message.
        objects.add(AppAllUseUtil.getInstance().getGson().toJson(strings));
        messagesDTO.getContent().setParts(objects);
        que.getMessages().add(messagesDTO);
        RequestBody body = RequestBody.create(mediaType, AppAllUseUtil.getInstance().getGson().toJson(que));
        // The signature header is MD5(MD5(last message content) + MD5(salt)), so the list must not
        // be empty or strings.get(size - 1) throws.
        Request request = new Request.Builder()
                .url(ServerUrls.getChatStreamUrl() + (useXunFei ? "?model=xunfei" : "?model=default"))
                .method("POST", body)
                .addHeader("Accept", "text/event-stream")
                .addHeader("signe", Md5Util.MD5(Md5Util.MD5(strings.get(strings.size() - 1).getContent()) + Md5Util.MD5("SIGN_SALT_PLACEHOLDER")))
                .build();
        // Returns at once; the stream opens asynchronously and each event, failure and close
        // arrives on eventListener.
        EventSources.createFactory(client).newEventSource(request, eventListener);
    }
}
