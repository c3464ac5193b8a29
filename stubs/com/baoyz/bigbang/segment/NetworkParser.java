// Stand-in for the BigBang library (not served): posts the text to a segmentation service and
// reads the words from its reply.
package com.baoyz.bigbang.segment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkParser extends SimpleParser {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;

    public NetworkParser(String url) {
        this.url = url;
    }

    @Override
    public void parse(String text, Callback<String[]> callback) {
        Request request;
        try {
            request = new Request.Builder().url(url)
                    .post(new FormBody.Builder().add("source", text).add("param1", "0").add("param2", "0").build())
                    .build();
        } catch (RuntimeException e) {
            callback.error(e);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    callback.finish(words(r.body().string()));
                } catch (IOException e) {
                    callback.error(e);
                }
            }
        });
    }

    // The reply is a JSON array of words or words split by line breaks, spaces or commas
    private static String[] words(String reply) {
        List<String> words = new ArrayList<>();
        for (String word : reply.replaceAll("^\\s*\\[|]\\s*$", "").split("[\\s,\"]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words.toArray(new String[0]);
    }
}
