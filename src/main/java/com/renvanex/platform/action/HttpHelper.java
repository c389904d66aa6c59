package com.renvanex.platform.action;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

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
	 * onError (-1 when nothing came back). It goes out through HttpURLConnection: the apache
	 * client's own connections clash with the legacy apache classes that Android ships.
	 */
	public void request(final String url, final HttpUriRequest request, final HttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
					connection.setRequestMethod(request.getMethod());
					for (Header header : request.getAllHeaders()) {
						connection.setRequestProperty(header.getName(), header.getValue());
					}
					HttpEntity entity = request instanceof HttpEntityEnclosingRequest
							? ((HttpEntityEnclosingRequest) request).getEntity() : null;
					if (entity != null) {
						connection.setDoOutput(true);
						try (OutputStream out = connection.getOutputStream()) {
							entity.writeTo(out);
						}
					}
					int status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					if (status == 200) {
						listener.onComplete(body.toString("UTF-8"));
					} else {
						listener.onError(status, url + " " + connection.getResponseMessage());
					}
				} catch (Exception e) {
					listener.onError(-1, url + " " + e);
				}
			}
		}, "HttpHelper").start();
	}
}
