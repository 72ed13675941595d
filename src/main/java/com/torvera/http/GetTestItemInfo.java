/*
 * Loads the questions of one exam by POSTing the exam id, user id and mac as a UTF-8 form with
 * method=GetExam. The reply's ThemeString array is returned as a list of ThemeString objects.
 * connect() reads the whole body and, when it is the logged-out marker, notifies a registered
 * CheckLogonListener and returns null; otherwise it parses the body. There is no totalCount gate,
 * so an empty ThemeString array gives an empty list rather than null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.ThemeString;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetTestItemInfo extends HttpAppInterface {

	// checkLogonListener
	CheckLogonListener checkLogonListener;

	/**
	 * 初始化检测登录回调
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	/**
	 * Keys are sent exactly as written, including the camel-case userId.
	 */
	public GetTestItemInfo(String ExamID, String userId, String mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "GetExam"));
		lNameValuePairs.add(new BasicNameValuePair("ExamID", ExamID));
		lNameValuePairs.add(new BasicNameValuePair("userId", userId));
		lNameValuePairs.add(new BasicNameValuePair("mac", mac));
		Log.e("GetTestItemInfo", url + "?method=GetExam&ExamID=" + ExamID
				+ "&userId=" + userId);
	}

	@Override
	public List<ThemeString> connect() {
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				/*
				 * 检测登录
				 */
				if ("{\"Type\":401}".equals(s.toString())) {
					if (checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				Log.e("5s5s5s5s5", s + "");
				// Parsing into a JSONObject first checks that the body is an object and lets the
				// ThemeString member be pulled out. If that member is missing, JSONException is
				// thrown and the method returns null.
				JSONObject jsonObject = new JSONObject(s.toString());
				System.out.println("iiiiiiiiiiiiiiii   " + s);
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<ThemeString>>() {
				}.getType();
				// get() returns the member as a JSON value whose toString is its JSON text. Gson
				// maps that text element by element using the List<ThemeString> type captured by
				// the TypeToken.
				List<ThemeString> datalist = gson.fromJson(
						jsonObject.get("ThemeString").toString(), type);
				return datalist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
