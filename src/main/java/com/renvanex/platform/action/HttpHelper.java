package com.renvanex.platform.action;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends one request off the UI thread. Method 1 is GET, 2 is POST.
 */
public class HttpHelper {
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;
	private int method = METHOD_GET;

	public HttpHelper(Context context) {
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public HttpUriRequest createHttpRequest(String url) {
		return method == METHOD_POST ? new HttpPost(url) : new HttpGet(url);
	}

	/**
	 * Reports the body of a 200 answer to onComplete; any other status, or a failure to send, to
	 * onError (-1 when nothing came back).
	 */
	public void request(final String url, final HttpUriRequest request, final HttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try (CloseableHttpClient client = HttpClients.createDefault()) {
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status == 200) {
						listener.onComplete(body);
					} else {
						listener.onError(status, url + " " + response.getStatusLine().getReasonPhrase());
					}
				} catch (Exception e) {
					listener.onError(-1, url + " " + e);
				}
			}
		}, "HttpHelper").start();
	}
}
