/*
 * Parses a response body as UTF-8 text into a JSONObject. A body that is not a JSON object throws,
 * and RequestManager counts that as a failed try.
 */
package cn.veltelio.common.http;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A request whose answer is a JSON object.
 */
public class JsonObjectHttpRequest extends Request<JSONObject> {

    public JsonObjectHttpRequest(HttpMethod method, String url, ResponseListener<JSONObject> listener) {
        super(method, url, listener);
    }

    @Override
    protected JSONObject parse(byte[] body) throws Exception {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }
}
