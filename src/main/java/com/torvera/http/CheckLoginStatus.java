/*
 * Asks the server whether a user and device are still logged in, sending both in the query string.
 * connect returns a bean holding the "Result" string from the JSON reply, or null on a 401 body, a
 * non-200 status or any exception. The 401 body also calls the listener, if one was set through
 * checkLooginout beforehand.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.CheckLogonListener;
import com.torvera.bean.loginbackbean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class CheckLoginStatus extends HttpAppInterface {

	CheckLogonListener checkLogonListener;

	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	public CheckLoginStatus(String UserID, String Mac) {
		super(null);
		url = url + "?method=CheckLoginStatus&UserID=" + UserID + "&Mac=" + Mac;
		Log.i("CheckLoginStatus", "--->" + url);
	}

	@Override
	public loginbackbean connect() {
		StringBuilder s = new StringBuilder();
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
				// 处理返回来的数据
				JSONObject jsonObject = new JSONObject(s.toString());
				loginbackbean loginBackBean = new loginbackbean();
				loginBackBean.setResult(jsonObject.getString("Result"));
				return loginBackBean;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
