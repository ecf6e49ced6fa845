/*
 * Runs each POST on a shared cached thread pool and then reports on the main thread. execute turns
 * HTTP errors and unreadable bodies into ApiResponse codes, so only an IOException counts as a
 * network failure. On the main thread the helper-wide callbacks hear first, then the per-call
 * callback, then the answered Runnable. All three are read when each answer arrives, so they must
 * be set before that point.
 */
package com.garrilix.common.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ApiConfig;

/**
 * Talks to the app's server: posts the parameters as JSON to a path under ApiConfig's base URL,
 * reads the ApiResponse envelope with Gson and answers on the main thread.
 */
public class HttpHelper {

    /** What a failed connection tells the user. */
    public static final String NETWORK_ERROR = "网络连接失败，请稍后重试";

    /** Code of an answer that could not be read. */
    public static final int CODE_BAD_RESPONSE = -2;

    /** Result of one request; requestCode is the one the request was made with. */
    public interface NetCallback<T> {
        void onNetResult(T result, int requestCode, String msg);

        void onNetError(boolean isNetWorkError, int requestCode, String msg);
    }

    /**
     * A cached pool runs requests in parallel and reuses idle threads; one pool serves every
     * helper.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * A handler on the main looper, so callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    /**
     * Holds listeners typed as Object so one list can hold callbacks of any data type; addCallback
     * casts to fit.
     */
    private final List<NetCallback<Object>> callbacks = new ArrayList<>();
    private Runnable answered;

    /** Runs done on the main thread each time a request of this helper has been answered. */
    public void setCallback(Runnable done) {
        // Only one Runnable is kept, so a later call replaces the earlier one.
        answered = done;
    }

    /** Also tells callback of every request this helper makes. */
    @SuppressWarnings("unchecked")
    public void addCallback(NetCallback<?> callback) {
        callbacks.add((NetCallback<Object>) callback);
    }

    /**
     * Posts params to path (under the base URL, or a whole URL) and answers with the envelope's data, read as dataType. A network
     * failure gives onNetError(true, requestCode, ..); an HTTP error, an unreadable answer or a
     * code other than 0 gives onNetError(false, code, msg).
     */
    @SuppressWarnings("unchecked")
    public <T> void post(String path, Map<String, Object> params, Type dataType, int requestCode, NetCallback<T> callback) {
        EXECUTOR.execute(() -> {
            ApiResponse<T> response;
            boolean networkError = false;
            try {
                response = execute(path, params, dataType);
            } catch (IOException e) {
                networkError = true;
                // A local envelope with code -1 and the network message, so deliver reads msg the
                // same way as from the server.
                response = new ApiResponse<>(-1, NETWORK_ERROR, null);
            }
            final ApiResponse<T> answer = response;
            final boolean isNetworkError = networkError;
            MAIN.post(() -> {
                // The list is copied first, so a callback that adds another during delivery does
                // not break the loop.
                List<NetCallback<Object>> all = new ArrayList<>(callbacks);
                for (NetCallback<Object> c : all) deliver(c, (ApiResponse<Object>) answer, isNetworkError, requestCode);
                // The per-call callback may be null, in which case only the helper-wide ones hear.
                if (callback != null) deliver(callback, answer, isNetworkError, requestCode);
                if (answered != null) answered.run();
            });
        });
    }

    /**
     * Picks one of three outcomes, and is called once for each listener that should hear this
     * answer.
     */
    private static <T> void deliver(NetCallback<T> callback, ApiResponse<T> response, boolean networkError, int requestCode) {
        if (networkError) {
            // On a network failure requestCode comes back, so callers can tell which request
            // failed.
            callback.onNetError(true, requestCode, response.getMsg());
        } else if (response.getStatus() == Status.SUCCESS) {
            callback.onNetResult(response.getData(), requestCode, response.getMsg());
        } else {
            // Example: a 404 reply reaches onNetError as (false, 404, "HTTP 404"), with the status
            // code in requestCode's place.
            callback.onNetError(false, response.getCode(), response.getMsg());
        }
    }

    private static <T> ApiResponse<T> execute(String path, Map<String, Object> params, Type dataType) throws IOException {
        // A path starting with http is used as the whole URL; any other path is appended to
        // ApiConfig's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : ApiConfig.getInstance().getBaseUrl() + path).openConnection();
        try {
            // Connecting may take up to 5 s and each read up to 10 s. A timeout throws an
            // IOException and so counts as a network failure.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // params goes out as one JSON object in UTF-8, and try-with-resources closes the
                // stream before the status is read.
                out.write(GSON.toJson(params).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an envelope carrying
            // that status, so it is reported as a non-network error.
            if (status != HttpURLConnection.HTTP_OK) {
                return new ApiResponse<>(status, "HTTP " + status, null);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads until read returns -1 at end of stream. The body is decoded as UTF-8 only
                // once all bytes are in, so multi-byte characters are not split across buffers.
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                body = bytes.toString("UTF-8");
            }
            try {
                // T is erased at run time, so TypeToken builds ApiResponse of dataType; without it
                // Gson would fill data with maps instead of the target type.
                ApiResponse<T> response = GSON.fromJson(body, TypeToken.getParameterized(ApiResponse.class, dataType).getType());
                // Gson returns null for an empty body, which falls through to the bad-response
                // envelope.
                if (response != null) return response;
            } catch (JsonParseException ignored) {
            }
            // Example: an HTML body instead of JSON throws JsonParseException and ends here with
            // code -2.
            return new ApiResponse<>(CODE_BAD_RESPONSE, "bad response", null);
        } finally {
            // Runs on every path, including a thrown IOException, so the connection is released
            // either way.
            connection.disconnect();
        }
    }
}
