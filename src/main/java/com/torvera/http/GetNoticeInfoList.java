/*
 * Requests one page of notices matching a keyword by POSTing a UTF-8 form to the inherited url,
 * and returns them as a list of NoticeInfo. The constructor fills the inherited lNameValuePairs,
 * and connect() encodes them as the request body. The reply is read whole, its totalCount is
 * checked, and only then is the NoticeInfoList array mapped with Gson. No logged-out check is made
 * here, so a reply without totalCount throws inside the try and yields null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.NoticeInfo;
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

public class GetNoticeInfoList extends HttpAppInterface {
	public GetNoticeInfoList(int PageCount, int Page, String keyword,String Mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getNoticeInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("keyword", keyword));
		lNameValuePairs.add(new BasicNameValuePair("Mac", Mac));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		// The log shows the request as an equivalent query string; the real parameters travel in
		// the form body built in connect().
		Log.e("GetNoticeInfoList", url + "?method=getNoticeInfoList&PageCount=" + PageCount + "&Page=" + Page+"&Mac="+Mac + "&Portal=1&keyword=" + keyword);
	}

	@Override
	public List<NoticeInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			// UrlEncodedFormEntity percent-encodes each name and value in UTF-8, so a keyword with
			// spaces or Chinese characters reaches the server intact.
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				Log.e("append", s.toString());
				JSONObject jsonObject = new JSONObject(s.toString());
				int maxPageCount = Integer.parseInt(jsonObject.get("totalCount").toString());
				// A totalCount of 0 returns null rather than an empty list, so callers see the
				// same null for no results and for a failed request.
				if (maxPageCount > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<NoticeInfo>>() {
					}.getType();
					List<NoticeInfo> datalist = gson.fromJson(jsonObject.get("NoticeInfoList").toString(), type);
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the return inside the try, so the log gets whatever
			// body was read, or an empty string if the request failed before reading.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
