/*
 * Fetches one page of a user's course progress with an HTTP GET and turns the reply into a list of
 * CourseListInfo. The constructor appends every parameter to the inherited url as a query string.
 * connect() sends that url through the inherited lClient, reads the whole UTF-8 body, and compares
 * it with the logged-out marker before parsing. When the body is that marker, a CheckLogonListener
 * registered through checkLooginout before connect() is told so. A non-200 status, the marker, a
 * totalCount of zero or any exception all end in null.
 */
package com.torvera.http;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetMyCosureProgressInfo extends HttpAppInterface {
	// checkLogonListener
		CheckLogonListener checkLogonListener;
		/**
		 * 初始化检测登录回调
		 */
		public void checkLooginout(CheckLogonListener checkLogonListener) {
			this.checkLogonListener = checkLogonListener;
		}

	public GetMyCosureProgressInfo(String UserID, String Coursenumber,String Finish, int Page,int PageCount,String mac) {
		super(null);
		url = url + "?method=GetUserCourseInfo&Portal=1&UserID=" + UserID + "&Coursenumber="+Coursenumber+"&Page=" + Page + "&PageCount=" + PageCount  +"&Finish="+ Finish+"&mac=" + mac;
	}

	@Override
	public List<CourseListInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}

				// The whole concatenated body must equal this text exactly. readLine drops line
				// breaks, so a marker split across lines still matches, but extra spaces or fields
				// do not.
				if("{\"Type\":401}".equals(s.toString())){
					if(checkLogonListener!=null){
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
			
				
				JSONObject jsonObject = new JSONObject(s.toString());
				// totalCount may arrive as a JSON number or string because it is read through
				// toString; if it is missing or not an integer, the exception is caught and the
				// method returns null.
				int maxPageCount = Integer.parseInt(jsonObject.get("totalCount").toString());
				if (maxPageCount > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<CourseListInfo>>() {
					}.getType();
					List<CourseListInfo> datalist = gson.fromJson(jsonObject.get("UserCourseInfoList").toString(),
							type);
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
