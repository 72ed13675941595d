/*
 * Lists a page of exams for a user and exam type, optionally filtered by keyword, and maps the
 * reply's ExamInfoList array to TestInfo objects. The constructor builds a complete GET url into
 * getTestData. connect() fetches that url and checks the body against the logged-out marker,
 * notifying a registered CheckLogonListener when it matches. It then gates on totalCount before
 * parsing. A non-200 status, the marker, a zero count and any exception all return null.
 */
package com.torvera.http;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.TestInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetTestInfoList extends HttpAppInterface {

	// checkLogonListener
	CheckLogonListener checkLogonListener;

	/**
	 * 初始化检测登录回调
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	public GetTestInfoList(int Page, int MaxValue, String UserID,
			String Type_id, String Mac, String keyword) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "GetExamList"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		lNameValuePairs.add(new BasicNameValuePair("UseridID", UserID));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String
				.valueOf(MaxValue)));
		lNameValuePairs
				.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Type_id", Type_id));
		lNameValuePairs.add(new BasicNameValuePair("Mac", Mac));
		
		// Only keyword goes through Uri.encode, which percent-encodes everything but unreserved
		// characters; for example, "a b" becomes "a%20b". The other values are appended as given,
		// and this url uses the lowercase keys pageCount and page.
		getTestData = url + "?method=GetExamList&Portal=1&UserID=" + UserID
				+ "&pageCount=" + String.valueOf(MaxValue) + "&page="
				+ String.valueOf(Page) + "&Type_id=" + Type_id + "&Mac=" + Mac
				+ "&keyword=" + Uri.encode(keyword);
		Log.e("===================", getTestData);
		// This second log line omits the keyword, so it differs from the url that connect()
		// actually fetches.
		Log.e("yk", url + "?method=GetExamList&Portal=1&UserID=" + UserID + "&pageCount=" + String.valueOf(MaxValue) + "&page="
			+ String.valueOf(Page) + "&Type_id=" + Type_id + "&Mac=" + Mac);
	}

	// full request URL, fetched with GET
	private String getTestData;

	@Override
	public List<TestInfo> connect() {
		StringBuilder s = new StringBuilder();
		try {

			HttpGet lHttpGet = new HttpGet(getTestData);
			HttpResponse response = lClient.execute(lHttpGet);
			// The status is logged against getTestData, the url that was fetched.
			saveStatusCode(response.getStatusLine().getStatusCode(),
					getTestData);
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
				Log.e("55555555", s + "");
				JSONObject jsonObject = new JSONObject(s.toString());
				int maxPageCount = Integer.parseInt(jsonObject.get("totalCount")
						.toString());
				if (maxPageCount > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<TestInfo>>() {
					}.getType();
					List<TestInfo> datalist = gson.fromJson(jsonObject
							.get("ExamInfoList").toString(), type);
					// If totalCount is positive but ExamInfoList is empty, get(0) throws, and the
					// catch turns that into a null result.
					Log.i("testData_interface", datalist.get(0).gethighscore()
							+ "-->" + s.toString());
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
