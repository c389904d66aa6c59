package cn.veltelio.common.http;

/**
 * Hears the answer to a request on the UI thread.
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    void onError(Exception exception);
}
