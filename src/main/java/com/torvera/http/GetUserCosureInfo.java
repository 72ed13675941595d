/*
 * Fetches one page of a user's class courses with a GET request and returns them as CourseListInfo
 * objects. The constructor appends every parameter to the inherited base url, and connect sends
 * that url with the inherited client and parses the reply. Null comes back on a non-200 status, a
 * totalCount of zero or less, any exception, or the exact body {"Type":401}. Only in that last
 * case is the listener from checkLooginout told, so set it before calling connect.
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
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetUserCosureInfo extends HttpAppInterface {
	CheckLogonListener checkLogonListener;
	/**
	 * Without a listener, a 401 reply still returns null but nobody is told.
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener){

		this.checkLogonListener=checkLogonListener;
	}
	public GetUserCosureInfo(String UserID,int Finish,int Page,int PageCount, int trainingId,String mac) {
		super(null);

		// Each instance builds one fixed query, so another page needs a new object. Results are
		// always ordered by Sort, descending.
		url += "?method=" + GobalConstants.Method.GetClassCourseInfoList
				+"&Portal="+ GobalConstants.URL.PlatformNo
				+ "&UserID=" + UserID
				+ "&Page=" + Page
				+ "&PageCount=" + PageCount
				+ "&Finish=" + Finish
				+ "&trainingId="+trainingId
				+ "&orderby=Sort&order=desc"
				+ "&mac="+ mac;
		Log.i("GetUserCosureInfo.....", url);
	}
	@Override
	public List<CourseListInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		BufferedReader reader=null;
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (200 == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				String sResponse;
				reader = new BufferedReader(new InputStreamReader(instream,
						"UTF-8"));
				while ((sResponse = reader.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the reply are dropped
					// before parsing.
					s = s.append(sResponse);
				}
				// This is an exact string match, so any extra space or field skips it and the body
				// goes on to JSON parsing.
				if( "{\"Type\":401}".equals(s.toString())){
					if(checkLogonListener!=null){
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				Log.e("aaaaaaaaaaaaaaaaaaa", ""+s.toString());
				JSONObject jsonObject = new JSONObject(s.toString());
				// toString followed by parseInt accepts totalCount as a JSON number or a string. A
				// missing key throws, and the catch turns that into null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<CourseListInfo>>() {
					}.getType();
					List<CourseListInfo> datalist = gson.fromJson(
							jsonObject.get("CourseInfoList").toString(), type);

					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// This runs on every path, including the 401 return, and logs whatever was read (an
			// empty string after a non-200 status).
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
