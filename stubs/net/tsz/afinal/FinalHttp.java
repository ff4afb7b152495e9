// Stand-in for afinal's FinalHttp: real HTTP for this project's calls; not the original library.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests run on a background pool with {@link HttpURLConnection}; every callback is posted to the
 * Android main thread. Cookies live in this instance's own {@link CookieManager} (the JVM-wide
 * CookieHandler default is left alone). Redirects are followed here so their cookies are kept too.
 */
public class FinalHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FinalHttp");
        t.setDaemon(true);
        return t;
    });
    private static final int MAX_REDIRECTS = 5;

    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    private volatile String charset = "UTF-8";
    private volatile int timeoutMs = 10_000;

    public FinalHttp() {
    }

    /** Charset used to decode String response bodies. */
    public void configCharset(String charset) {
        if (charset != null) this.charset = charset;
    }

    /** Connect and read timeout, in milliseconds. */
    public void configTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void get(String url, AjaxCallBack<? extends Object> cb) {
        get(url, null, cb);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> cb) {
        String query = params == null ? "" : params.getParamString();
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        send("GET", full, null, cb);
    }

    public void post(String url, AjaxCallBack<? extends Object> cb) {
        post(url, null, cb);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> cb) {
        send("POST", url, params == null ? new AjaxParams() : params, cb);
    }

    /** Downloads to {@code target}; with isResume an existing partial file is continued (HTTP Range). */
    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> cb) {
        onMain(cb::onStart);
        POOL.execute(() -> {
            try {
                File file = new File(target);
                long have = isResume && file.isFile() ? file.length() : 0;
                HttpURLConnection conn = connect("GET", url, null, null, have > 0 ? "bytes=" + have + "-" : null);
                int code = conn.getResponseCode();
                if (code == 416 && have > 0) { // the partial file is already whole
                    conn.disconnect();
                    onMain(() -> cb.onSuccess(file));
                    return;
                }
                if (code >= 300) {
                    failHttp(cb, conn, code);
                    return;
                }
                boolean append = code == 206;
                long done = append ? have : 0;
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : length + done;
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) parent.mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    long reported = done;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0 && (done - reported >= total / 100 || done == total)) {
                            reported = done;
                            long current = done;
                            onMain(() -> cb.onLoading(total, current));
                        }
                    }
                } finally {
                    conn.disconnect();
                }
                onMain(() -> cb.onSuccess(file));
            } catch (IOException | RuntimeException e) {
                fail(cb, e, 0, e.toString());
            }
        });
        // The returned handler is a new empty object with no link to the download, so it cannot
        // stop or track it, unlike afinal, where the HttpHandler is the task running the download
        // and can stop it.
        return new HttpHandler<>();
    }

    /** GET when params is null; otherwise POST of params (multipart if any param is a File). */
    @SuppressWarnings("unchecked")
    private void send(String method, String url, AjaxParams params, AjaxCallBack<?> callBack) {
        AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack; // the app's callbacks take String
        onMain(cb::onStart);
        POOL.execute(() -> {
            try {
                String type = null;
                byte[] body = null;
                if (params != null && params.hasFiles()) {
                    String boundary = "----FinalHttp" + Long.toHexString(System.nanoTime());
                    type = "multipart/form-data; boundary=" + boundary;
                    body = params.getMultipartBody(boundary);
                } else if (params != null) {
                    type = "application/x-www-form-urlencoded; charset=UTF-8";
                    body = params.getParamString().getBytes("UTF-8");
                }
                HttpURLConnection conn = connect(method, url, type, body, null);
                int code = conn.getResponseCode();
                if (code >= 300) {
                    failHttp(cb, conn, code);
                    return;
                }
                String text;
                try (InputStream in = conn.getInputStream()) {
                    text = new String(readAll(in), charset);
                } finally {
                    conn.disconnect();
                }
                onMain(() -> cb.onSuccess(text));
            } catch (IOException | RuntimeException e) {
                fail(cb, e, 0, e.toString());
            }
        });
    }

    /** Opens the request (sending cookies and body), stores answered cookies, follows redirects. */
    private HttpURLConnection connect(String method, String url, String type, byte[] body, String range)
            throws IOException {
        for (int hops = 0; ; hops++) {
            URL u = new URL(url);
            URI uri = toUri(u);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method);
            if (range != null) conn.setRequestProperty("Range", range);
            Map<String, List<String>> jar = cookies.get(uri, Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> e : jar.entrySet()) {
                if (!e.getValue().isEmpty()) conn.setRequestProperty(e.getKey(), String.join("; ", e.getValue()));
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            cookies.put(uri, conn.getHeaderFields());
            String location = conn.getHeaderField("Location");
            boolean redirect = code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
            if (!redirect || location == null || hops >= MAX_REDIRECTS) return conn;
            conn.disconnect();
            url = new URL(u, location).toString();
            if (code != 307 && code != 308) { // the body is dropped and the method becomes GET
                method = "GET";
                type = null;
                body = null;
            }
        }
    }

    private static URI toUri(URL u) throws IOException {
        try {
            return u.toURI();
        } catch (URISyntaxException e) { // unescaped characters: let the multi-part constructor quote them
            try {
                return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), null);
            } catch (URISyntaxException e2) {
                throw new IOException(e2);
            }
        }
    }

    private static void failHttp(AjaxCallBack<?> cb, HttpURLConnection conn, int code) throws IOException {
        String msg = "HTTP " + code + " " + conn.getResponseMessage();
        conn.disconnect();
        fail(cb, new IOException(msg), code, msg);
    }

    private static void fail(AjaxCallBack<?> cb, Throwable t, int errorNo, String msg) {
        onMain(() -> cb.onFailure(t, errorNo, msg));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
