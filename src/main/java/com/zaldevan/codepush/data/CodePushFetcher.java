/*
 * Sends the patch-info query and the patch download as asynchronous GET requests on one
 * OkHttpClient. Both public methods hand a ResponseHandler to enqueue. enqueue calls the handler
 * only for a successful response with a body and logs every other outcome, so callers get
 * onSuccess or nothing. Callbacks run on OkHttp's worker thread, not the main thread.
 */
package com.zaldevan.codepush.data;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.zaldevan.codepush.CodePushConfiguration;
import com.zaldevan.codepush.CodePushConstants;
import com.zaldevan.codepush.utils.CodePushUtil;
import com.zaldevan.codepush.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求补丁信息和下载补丁包，均在子线程中执行，失败时不回调
 */
public class CodePushFetcher {

    private static final String TAG = "CodePushFetcher";

    /**
     * One client per fetcher; every request this fetcher makes reuses its connection pool and
     * dispatcher.
     */
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * 请求地址和参数均由调用方传入，配置本身不再读取
     */
    public CodePushFetcher(CodePushConfiguration configuration) {
    }

    /**
     * 请求补丁信息
     */
    public void fetchPatchInfo(@NonNull String url, String uuid, String appVersion,
                               Map<String, String> extraArgs,
                               @NonNull final NetworkCallback<String> callback) {
        // Insertion order fixes the query order. extraArgs are added last, so an extra key equal
        // to a standard one replaces its value.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(CodePushConstants.UUID_TAG, uuid);
        params.put(CodePushConstants.VERSION_TAG, appVersion);
        params.put(CodePushConstants.OS_TAG, CodePushConstants.OS_NAME);
        params.put(CodePushConstants.OS_VERSION, Build.VERSION.RELEASE);
        params.put(CodePushConstants.MODEL_TAG, Build.MODEL);
        if (extraArgs != null) {
            params.putAll(extraArgs);
        }
        enqueue(CodePushUtil.appendUrlParams(url, params), new ResponseHandler() {
            @Override
            public void onResponse(ResponseBody body) throws IOException {
                // string() reads the whole body into memory before enqueue closes the response.
                callback.onSuccess(body.string());
            }
        });
    }

    /**
     * 下载补丁包到 dir/fileName
     */
    public void fetchCodeBundle(@NonNull String url, @NonNull final String dir, @NonNull final String fileName,
                                @NonNull final NetworkCallback<File> callback) {
        enqueue(url, new ResponseHandler() {
            @Override
            public void onResponse(ResponseBody body) throws IOException {
                File folder = new File(dir);
                // mkdirs is tried only when the folder is missing. If it fails, enqueue catches
                // and logs the IOException, and the callback is not called.
                if (!folder.exists() && !folder.mkdirs()) {
                    throw new IOException("can't create folder " + dir);
                }
                File file = new File(folder, fileName);
                // The stream must be read here, inside the handler, because enqueue closes the
                // response as soon as the handler returns.
                FileUtil.copy(body.byteStream(), file);
                callback.onSuccess(file);
            }
        });
    }

    private void enqueue(final String url, final ResponseHandler handler) {
        mClient.newCall(new Request.Builder().url(url).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed: " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Non-2xx codes and missing bodies are logged instead of being passed on.
                    if (response.isSuccessful() && response.body() != null) {
                        handler.onResponse(response.body());
                    } else {
                        Log.e(TAG, "request failed: " + url + ", code " + response.code());
                    }
                } catch (IOException e) {
                    Log.e(TAG, "request failed: " + url, e);
                } finally {
                    // Always closed, whether the handler succeeded, threw or was skipped, so the
                    // connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Lets both public methods share enqueue's error handling while differing only in what they do
     * with the body.
     */
    private interface ResponseHandler {
        void onResponse(ResponseBody body) throws IOException;
    }
}
