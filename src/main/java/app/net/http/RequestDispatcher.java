/*
 * send turns an annotated RequestData into an HttpTask and queues it. run performs the exchange,
 * parses a 200 body into the tag class and passes the task through the config's result filter
 * before deliver calls the target's success or error method by reflection. submitTask and enqueue
 * skip the annotation and use the three-thread worker pool, so their tasks may finish in any
 * order, while annotated requests go through the single-thread call queue. release replaces both
 * pools, so the singleton stays usable.
 */
package app.net.http;

import app.net.base.RequestMode;
import app.util.StreamUtils;
import app.util.StringUtils;

import com.norvatro.ard.cactus.uiaf.MessageBus;

import connect.network.http.joggle.ARequest;
import connect.network.http.joggle.RequestCallback;
import connect.network.http.joggle.RequestData;
import connect.network.http.joggle.ResultFilter;

import json.bind.JsonUtil;

import quataza.QuataZa;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends the app's requests. A request's {@link ARequest} gives its path, result type and the names
 * of the target's success and error methods; the shared {@link HttpRequest} config gives the base
 * URL, common headers, TLS and the result filter. Work runs on background threads; the target's
 * methods are called on the main thread, or on the task's own thread for an independent task.
 */
public class RequestDispatcher {

    private static final RequestDispatcher instance = new RequestDispatcher();

    private final HttpRequest config = new HttpRequest();
    private ExecutorService workers = newWorkers(3);
    /** Calls run one at a time in the order sent (sign-out deletes the push token before its logout ends the session). */
    private ExecutorService calls = newWorkers(1);

    public static RequestDispatcher getInstance() {
        return instance;
    }

    private static ExecutorService newWorkers(int threads) {
        // Threads are daemons, so pending requests do not keep the process alive.
        return Executors.newFixedThreadPool(threads, r -> {
            Thread t = new Thread(r, "RequestDispatcher");
            t.setDaemon(true);
            return t;
        });
    }

    public RequestCallback getConfig() {
        return config;
    }

    public RequestCallback getCallback() {
        return config;
    }

    public RequestCallback getRequestCallback() {
        return config;
    }

    public void send(RequestData request, Object target) {
        // The request class must carry an ARequest annotation; its values, not the instance, fix
        // the URL, method, result class and callback names.
        ARequest a = request.getClass().getAnnotation(ARequest.class);
        HttpTask task = new HttpTask();
        String url = a.url();
        // A relative path is appended to the config's base URL as plain text with no separator
        // added; a path starting with "http", or an annotation with disableBaseUrl, keeps the URL
        // as given.
        task.setUrl(a.disableBaseUrl() || url.startsWith("http") ? url : config.getUrl() + url);
        task.setRequestMode(a.requestMode());
        task.setTag(a.resultType());
        Map<String, Object> headers = new HashMap<>();
        if (config.getParams() != null) {
            headers.putAll(config.getParams());
        }
        Map<String, Object> own = request.getRequestProperty();
        if (own != null) {
            // The request's own properties are added after the shared ones, so on a duplicate key
            // the request's value wins.
            headers.putAll(own);
        }
        task.setHeaders(headers);
        task.setRequestBody(request.getSendData());
        task.setListener(target);
        task.setSuccessCallback(a.successMethod());
        task.setErrorCallback(a.errorMethod());
        if (a.isIndependentTask()) {
            // An independent task gets its own thread, skips the ordered queue and has its
            // callback run on that thread rather than the main one.
            Thread t = new Thread(() -> run(task, false), "RequestDispatcher-independent");
            t.setDaemon(true);
            t.start();
        } else {
            calls.execute(() -> run(task, true));
        }
    }

    public void submit(RequestData request, Object target) {
        send(request, target);
    }

    public void dispatch(RequestData request, Object target) {
        send(request, target);
    }

    public void sendRequest(RequestData request, Object target) {
        send(request, target);
    }

    /** Sends a task filled by hand (url, headers, body, result class as tag), with no callback. */
    public void submitTask(HttpTask task) {
        if (task.getRequestBody() != null) {
            // A body switches the task to POST, since run writes a body only for POST.
            task.setRequestMode(RequestMode.POST);
        }
        workers.execute(() -> run(task, true));
    }

    /** Downloads the task's url to its save path; the result is the saved path. */
    public void enqueue(HttpTask task) {
        workers.execute(() -> {
            try {
                HttpURLConnection conn = open(task.getUrl());
                int code = conn.getResponseCode();
                // The response code is recorded whatever it is; only a 200 is saved to the file,
                // and for any other code the success flag is left as it was.
                task.onResponseCode(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    File file = new File(task.getSavePath());
                    file.getParentFile().mkdirs();
                    boolean done;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        done = StreamPipeUtils.pipeReadWrite(in, out, true, conn.getContentLength(), task,
                                config.getListener());
                    }
                    task.setResult(file.getPath());
                    task.setSuccess(done);
                }
                conn.disconnect();
            } catch (Exception e) {
                task.setException(e);
            }
            // The download's callback is posted to the main thread even after an exception.
            deliver(task, true);
        });
    }

    /** Stops the workers; requests sent later start new ones. */
    public void release() {
        workers.shutdownNow();
        calls.shutdownNow();
        config.cancel();
        workers = newWorkers(3);
        calls = newWorkers(1);
    }

    private HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout((int) config.getTimeout());
        conn.setReadTimeout(config.getReadTimeout());
        // The config's socket factory and hostname verifier replace the defaults only for HTTPS
        // and only when a TLS config is set.
        if (conn instanceof HttpsURLConnection && config.getSslConfig() != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(config.getSslConfig().getSocketFactory());
            ((HttpsURLConnection) conn).setHostnameVerifier(config.getSslConfig().getHostnameVerifier());
        }
        return conn;
    }

    private void run(HttpTask task, boolean onMainThread) {
        HttpURLConnection conn = null;
        try {
            conn = open(task.getUrl());
            conn.setRequestMethod(task.getRequestMode().name());
            // The JSON content type is set before the task's headers, so a Content-Type among them
            // replaces it.
            conn.setRequestProperty("Content-Type", HttpRequest.contentTypeJson);
            if (task.getHeaders() != null) {
                for (Map.Entry<String, Object> e : task.getHeaders().entrySet()) {
                    conn.setRequestProperty(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            byte[] body = task.getRequestBody();
            // A body on a GET task is ignored; only POST enables output and writes it.
            if (body != null && task.getRequestMode() == RequestMode.POST) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            task.onResponseCode(code);
            task.onResponseHeaders(conn.getHeaderFields());
            task.setStatusMessage(conn.getResponseMessage());
            task.setContentType(conn.getContentType());
            byte[] bytes;
            // Codes of 400 and above are read from the error stream, which can be null, leaving
            // the response bytes null.
            try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                bytes = in == null ? null : StreamUtils.readAll(in);
            }
            task.setResponseBytes(bytes);
            conn.disconnect();
            // Success needs a 200, a body, a Class tag and a non-null parse result; the config's
            // parser is used when set, else the body is read as UTF-8 JSON. A 404 with a body is
            // stored but reported as failure.
            if (code == HttpURLConnection.HTTP_OK && bytes != null && task.getTag() instanceof Class) {
                Object result = config.getOptions() != null
                        ? config.getOptions().parse((Class) task.getTag(), bytes, "UTF-8")
                        : JsonUtil.fromJson((Class<?>) task.getTag(), new String(bytes, StandardCharsets.UTF_8));
                task.setResult(result);
                task.setSuccess(result != null);
            } else {
                task.setSuccess(false);
            }
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            QuataZa.error("RequestDispatcher " + task.getUrl() + " " + e);
            task.setException(e);
            task.setSuccess(false);
        }
        ResultFilter filter = config.getHeaders();
        // When the config's filter accepts the task it takes over, and the target is not called.
        if (filter != null && filter.accept(task)) {
            return;
        }
        deliver(task, onMainThread);
    }

    private void deliver(HttpTask task, boolean onMainThread) {
        Object target = task.getListener();
        // The callback name follows the success flag, so a failed or exception-ending task goes to
        // the error method; a missing target, name or method is silently skipped.
        String name = task.isSuccess() ? task.getSuccessCallback() : task.getErrorCallback();
        if (target == null || StringUtils.isEmpty(name)) {
            return;
        }
        Method method = findMethod(target.getClass(), name);
        if (method == null) {
            return;
        }
        Runnable call = () -> {
            try {
                method.invoke(target, task);
            } catch (Exception e) {
                // Exceptions from the callback are rethrown unchecked on the thread that runs it,
                // the main thread for queued tasks.
                throw new RuntimeException(e);
            }
        };
        if (onMainThread) {
            MessageBus.getInstance().getHandler().post(call);
        } else {
            call.run();
        }
    }

    private static Method findMethod(Class<?> type, String name) {
        // getDeclaredMethod sees only one class's own methods, so the search climbs superclasses
        // to find a private or inherited method taking one HttpTask; setAccessible lets a private
        // one be called.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, HttpTask.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
