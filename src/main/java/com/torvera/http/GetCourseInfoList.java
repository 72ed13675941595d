/*
 * Posts a paged, keyword-filtered course query for one channel and user, then maps the
 * CourseInfoList array of the JSON reply to CourseListInfo objects. A caller may register a
 * CheckLogonListener before calling connect. When the server answers with the exact body
 * {"Type":401}, that listener is told the session is logged out and connect returns null. Any
 * non-200 status or exception also yields null. No totalCount is checked, so an empty array comes
 * back as an empty list.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.CourseListInfo;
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
import org.json.JSONObject;

/**
 * 获取课程列表
 */
public class GetCourseInfoList extends HttpAppInterface {

	/**
	 * Stays null unless checkLooginout is called; in that case a logout reply shows only as the
	 * null return.
	 */
	CheckLogonListener checkLogonListener;

	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}
	/**
	 * Page and PageCount are sent as decimal strings, so Page 2 with PageCount 10 becomes Page=2
	 * and PageCount=10. The other arguments are sent as given, and Portal is fixed at 1.
	 */
	public GetCourseInfoList(String channelId, int PageCount, int Page,
			String Keyword, String userid, String Mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method",
				"getCourseInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("channelId", channelId));
		lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String
				.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String
				.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Keyword", Keyword));
		lNameValuePairs.add(new BasicNameValuePair("Mac", Mac));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		Log.e("GetCourseInfoList", url
				+ "?method=getCourseInfoList&channelId=" + channelId
				+ "&UserID=" + userid + "&pageCount="
				+ String.valueOf(PageCount) + "&Page=" + String.valueOf(Page)
				+ "&Keyword=" + Keyword + "&Mac=" + Mac + "&Portal=1");
	}

	@Override
	public List<CourseListInfo> connect() {
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost
					.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse lHttpResponse = lClient.execute(lHttpPost);
			saveStatusCode(lHttpResponse.getStatusLine().getStatusCode(), url);
			if(HttpStatus.SC_OK == lHttpResponse.getStatusLine().getStatusCode()){
				InputStream is = lHttpResponse.getEntity().getContent();
				BufferedReader eader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String sResponse;
				while ((sResponse = eader.readLine())!= null) {
					s = s.append(sResponse);
				}
				Log.e("-----------------==", s.toString());
				// The comparison covers the whole joined body, so the same JSON with extra spaces
				// or fields is not taken as a logout and goes on to normal parsing.
				if ("{\"Type\":401}".equals(s.toString())) {
					if (checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}

				JSONObject jsonObject = new JSONObject(s.toString());

				Gson gson = GsonFactory.getGsonInstance(); 
				Type type = new TypeToken<List<CourseListInfo>>(){}.getType();
				// A reply without CourseInfoList makes get throw, which is caught and turned into
				// null.
				List<CourseListInfo> datalist = gson.fromJson(jsonObject.get("CourseInfoList").toString(),type);
				
				return datalist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs on every exit, so even the logout case logs the body it read.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
