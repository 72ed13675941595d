/*
 * Posts one timing record (user, course, time node and device mac) as a UTF-8 form to the url
 * inherited from HttpAppInterface and returns the response text. The constructor fills the
 * inherited lNameValuePairs list, and connect sends that list through lClient and reads the body
 * back. A listener set with checkLooginout before connect is told when the body is exactly the
 * session-expired marker.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.CheckLogonListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class UploadTimeNode extends HttpAppInterface {
	CheckLogonListener checkLogonListener;

	/**
	 * Must be called before connect; without a listener a 401 body still makes connect return
	 * null, but nothing is notified.
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	public UploadTimeNode(String UserID, String CourseNumber, String TimeNode,
			String mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UploadTimeNode"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("coursenumber",
				CourseNumber));
		lNameValuePairs.add(new BasicNameValuePair("timenode", TimeNode));
		lNameValuePairs.add(new BasicNameValuePair("mac", mac));
		Log.i("UploadTimeNode", url + "?method=UploadTimeNode" + "&userid="
				+ UserID + "&coursenumber=" + CourseNumber + "&timenode="
				+ TimeNode);
	}

	/**
	 * Returns the joined body on status 200, null for the 401 marker, and "" for any other status
	 * or any exception. Lines are appended without separators, so a body "a\nb" becomes "ab".
	 */
	public String connect() {
		String result = "";
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(this.url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					"UTF-8"));
			HttpResponse mHttpResponse = lClient.execute(lHttpPost);
			saveStatusCode(mHttpResponse.getStatusLine().getStatusCode(), url);
			if (200 == mHttpResponse.getStatusLine()
					.getStatusCode()) {
				InputStream instream = mHttpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				Log.e("UploadTimeNode", "UploadTimeNode=" + s.toString());

				// The whole body is compared, so a 401 answer with extra whitespace is returned as
				// ordinary text.
				if ("{\"Type\":401}".equals(s.toString())) {
					if (checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				result = s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early null return, so the result log also records
			// the 401 body.
			saveResultlog(s.toString(), url);
		}
		return result;
	}
}
