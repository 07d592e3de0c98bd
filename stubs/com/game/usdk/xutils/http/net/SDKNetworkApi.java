/*
 * Stand-in for the GameUSDK's HTTP helper: POSTs the params as a form (okhttp) and answers on the
 * main thread: onSuccess when the server answers {"code":0,...}, onError with the server's code and
 * msg otherwise, onNetError when the server can't be reached. The setting host (system property
 * usdk.api.host; by default the game's server the adapters name) replaces the scheme, host and port
 * of every URL, so a run points it at this machine.
 */
package com.game.usdk.xutils.http.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.usdk.xutils.tools.log.LoggerU;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SDKNetworkApi {
    public static String host = System.getProperty("usdk.api.host", "https://apipay.example");

    private static final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final boolean showLoading;

    public SDKNetworkApi(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    public void postRequest(String url, Map<String, String> params, final SDKNetworkCallback callback) {
        HttpUrl to = HttpUrl.get(host);
        HttpUrl target = HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        LoggerU.i("postRequest " + target + " " + params);
        client.newCall(new Request.Builder().url(target).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callback.onNetError(String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                int code;
                String msg;
                String data;
                try {
                    JSONObject json = new JSONObject(body);
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                    data = json.optString("data");
                } catch (JSONException e) {
                    code = response.code();
                    msg = response.message();
                    data = body;
                }
                final boolean success = response.isSuccessful() && code == 0;
                final int answerCode = code;
                final String answerMsg = msg;
                final String answerData = data;
                mainHandler.post(() -> {
                    if (success) {
                        callback.onSuccess(answerCode, answerMsg, answerData);
                    } else {
                        callback.onError(answerCode, answerMsg, answerData);
                    }
                });
            }
        });
    }
}
