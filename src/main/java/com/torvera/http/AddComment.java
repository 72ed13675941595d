/*
 * Posts a comment by putting every field in the request URL and returns the response body as a
 * string. An empty string is returned for a non-200 status or any exception. A body of exactly
 * {"Type":401} instead calls the listener set through checkLooginout, if there is one, and returns
 * null, so that listener must be set before connect.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.CheckLogonListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

public class AddComment extends HttpAppInterface {

	CheckLogonListener checkLogonListener;

	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	public AddComment(String UserID, String title, String content, String typeid, String mac) {
		super(null);
		// Only title and content pass through encode, so e.g. "a b&c" is sent as "a+b%26c" and
		// cannot split the query, while UserID, typeid and mac are appended as given.
		url = url + "?method=AddComment&UserID=" + UserID + "&title=" + encode(title) + "&content=" + encode(content) + "&typeid=" + typeid + "&mac=" + mac;
		Log.e("AddComment", url);
	}

	// 用户输入需编码后再拼接到url中
	private static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 were unavailable, the raw value would be sent unencoded.
			return value;
		}
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		String Result = "";
		try {
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				if ("{\"Type\":401}".equals(s.toString())) {
					if (checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				Result = s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The body read so far is logged in the finally block, so the log runs even when an
			// exception cut the read short.
			saveResultlog(s.toString(), url);
		}
		return Result;
	}
}
