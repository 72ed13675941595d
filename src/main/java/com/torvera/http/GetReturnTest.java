/*
 * Submits a finished exam by POSTing the exam id, date, user id, answer data and mac as a UTF-8
 * form with method=UpdateUserExam, and parses the reply into a TestResult. connect() compares the
 * body with the logged-out marker and tells a registered CheckLogonListener when it matches.
 * Otherwise it maps the whole JSON object with Gson. The result stays null on a non-200 status or
 * when parsing fails.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.torvera.CheckLogonListener;
import com.torvera.bean.TestResult;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetReturnTest extends HttpAppInterface {

	// checkLogonListener
	CheckLogonListener checkLogonListener;

	/**
	 * 初始化检测登录回调
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	/**
	 * Pairs are added in a fixed order, and UrlEncodedFormEntity keeps that order in the encoded
	 * body. The mac is sent but left out of the log line.
	 */
	public GetReturnTest(String ExamID, String Date, String Data,
			String UserID, String mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UpdateUserExam"));
		lNameValuePairs.add(new BasicNameValuePair("ExamID", ExamID));
		lNameValuePairs.add(new BasicNameValuePair("Date", Date));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserID));
		lNameValuePairs.add(new BasicNameValuePair("Data", Data));
		lNameValuePairs.add(new BasicNameValuePair("mac", mac));
		Log.e("GetReturnTest", url + "?method=UpdateUserExam&ExamID=" + ExamID
				+ "&Date=" + Date + "&UserID=" + UserID + "&Data=" + Data);
	}

	@Override
	public TestResult connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		Boolean runMethod = false;
		// Returned once at the end rather than from inside the try, so it stays null on every path
		// that does not reach the Gson call.
		TestResult testResult = null;
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			Log.i("yk", "ykTestRCode"+response.getStatusLine().getStatusCode());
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
				// Parsing into a JSONObject first makes a body that is not a JSON object throw
				// JSONException before Gson sees it. Gson then reads the object's re-serialized
				// text.
				JSONObject jsonObject = new JSONObject(s.toString());
				Gson gson = GsonFactory.getGsonInstance();
				testResult = gson.fromJson(jsonObject.toString(),
						TestResult.class);
				runMethod = true;
				// testResult is already assigned at this point, so an exception from this log line
				// would still leave the parsed result to be returned.
				Log.e("sssssssssssss", testResult.getScore() + "ssssss");
			}
		} catch (Exception e) {
			e.printStackTrace();
			runMethod = false;
		} finally {
			saveResultlog(s.toString(), url);
		}
		return testResult;
	}

}
