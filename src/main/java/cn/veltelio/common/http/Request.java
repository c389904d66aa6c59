package cn.veltelio.common.http;

import org.json.JSONObject;

/**
 * A request that RequestManager sends: a GET, or a POST of a JSON body. It is tried once more for
 * each retry before the error is reported.
 */
public abstract class Request<T> {
    public enum HttpMethod {
        GET, POST
    }

    final HttpMethod method;
    final String url;
    final ResponseListener<T> listener;
    JSONObject jsonBody;
    int connectTimeout = 10000;
    int readTimeout = 10000;
    int retryCount;

    protected Request(HttpMethod method, String url, ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Reads the answer's body, off the UI thread. */
    protected abstract T parse(byte[] body) throws Exception;
}
