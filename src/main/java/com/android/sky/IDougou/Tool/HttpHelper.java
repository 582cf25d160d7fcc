/*
 * Sends requests through one shared Apache HttpClient, with 10 s connect and 20 s socket timeouts.
 * doGet, doPost and execute return the UTF-8 body only for status 200, and null for any other
 * status or any exception. getStream and getHttpEntity return the raw response for callers that
 * need bytes.
 */
package com.android.sky.IDougou.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求，失败时返回null。代理取自系统属性http.proxyHost/http.proxyPort。
 */
public class HttpHelper {
	/**
	 * useSystemProperties makes the JVM's proxy settings apply to every request; the timeouts are
	 * in milliseconds.
	 */
	private static final HttpClient client = HttpClientBuilder.create().useSystemProperties()
			.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(10000).setSocketTimeout(20000).build())
			.build();

	public static String doGet(String url) {
		return execute(new HttpGet(url));
	}

	public static String doPost(String url, List<BasicNameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			// Form fields are URL-encoded as UTF-8; an encoding failure returns null, just like a
			// network failure.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (IOException e) {
			return null;
		}
		return execute(post);
	}

	/**
	 * Package-private so that Upload can send its multipart POST through the same client.
	 */
	static String execute(HttpUriRequest request) {
		try {
			HttpResponse response = client.execute(request);
			// The body is read before the status check, so the entity is consumed and the
			// connection released even for non-200 answers.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			Common.log("err", "http=" + e.getMessage());
			return null;
		}
	}

	/**
	 * 返回响应内容流，读完或关闭后连接才释放。
	 */
	public static InputStream getStream(String url) {
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == 200) {
				return response.getEntity().getContent();
			}
			// A non-200 body is drained so the pooled connection can be reused.
			EntityUtils.consume(response.getEntity());
		} catch (Exception e) {
			Common.log("err", "http=" + e.getMessage());
		}
		return null;
	}

	/**
	 * 整个读入内存的响应实体，连接随即释放。
	 */
	public static HttpEntity getHttpEntity(String url) {
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// Buffering reads the whole body into memory before the status check, which frees the
			// connection in either case.
			HttpEntity entity = new BufferedHttpEntity(response.getEntity());
			return response.getStatusLine().getStatusCode() == 200 ? entity : null;
		} catch (Exception e) {
			Common.log("err", "http=" + e.getMessage());
			return null;
		}
	}
}
