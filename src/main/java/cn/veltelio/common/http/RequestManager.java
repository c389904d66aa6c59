/*
 * Runs every queued request on a two-thread pool and reports the outcome to the request's listener
 * through a handler on the main looper. addRequest wraps each request in a task that calls send
 * for the raw bytes and then the request's own parse, retrying the whole attempt on any exception.
 * One shared instance holds the pool, the handler and the ImageLoader, which queues its image
 * requests back through this manager.
 */
package cn.veltelio.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests off the UI thread and answers their listeners on it.
 */
public class RequestManager {
    private static RequestManager instance;
    /**
     * At most two requests run at once; later ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageLoader imageLoader = new ImageLoader(this);

    private RequestManager() {
    }

    /**
     * Synchronized so that threads calling at the same moment still share one instance.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public <T> void addRequest(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // A retryCount of 2 gives up to three tries, and a failure in parse counts the
                // same as a network failure. A negative retryCount makes no try and reports a null
                // exception.
                for (int attempt = 0; attempt <= request.retryCount; attempt++) {
                    try {
                        final T response = request.parse(send(request));
                        // Only a successful try posts a response, and the return skips the error
                        // report.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                request.listener.onResponse(response);
                            }
                        });
                        return;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                // Only the last try's exception is reported; the final copy lets the posted task
                // use it.
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.listener.onError(failure);
                    }
                });
            }
        });
    }

    private static byte[] send(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(request.connectTimeout);
            connection.setReadTimeout(request.readTimeout);
            connection.setRequestMethod(request.method.name());
            // A POST without a body sends no output and no content type.
            if (request.method == Request.HttpMethod.POST && request.jsonBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.jsonBody.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 fails the try; for example, 404 / 100 = 4.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + request.url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0;) {
                    body.write(buffer, 0, n);
                }
                return body.toByteArray();
            }
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }
}
