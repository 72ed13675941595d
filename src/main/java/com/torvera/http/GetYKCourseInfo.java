/*
 * Sends SyncUserStudyData for one user and course as a UTF-8 form POST and returns the reply's
 * UserStudyInfoList array as objects. The parameters travel in the body built from the inherited
 * lNameValuePairs, so the url stays the bare prefix. connect returns null on a non-200 status, on
 * any exception, or on the exact body {"Type":401}, which is also reported to the listener set
 * through checkLooginout. There is no totalCount check, so a reply with an empty array yields an
 * empty list, not null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.UserStudyInfoList;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 播放时获取云库课程
 *
 */
public class GetYKCourseInfo extends HttpAppInterface {
	CheckLogonListener checkLogonListener;
	public void checkLooginout(CheckLogonListener checkLogonListener){

		this.checkLogonListener=checkLogonListener;
	}
	/**
	 * The four pairs go into the body in the order added here. The logged url is only for logcat
	 * and leaves out mac.
	 */
	public GetYKCourseInfo(String CourseNumber, String User_ID,String mac) {
		super(null);

		lNameValuePairs.add(new BasicNameValuePair("method",
				GobalConstants.Method.SyncUserStudyData));
		lNameValuePairs.add(new BasicNameValuePair("UserID", User_ID));
		lNameValuePairs.add(new BasicNameValuePair("CourseNumber",
				CourseNumber));
		lNameValuePairs.add(new BasicNameValuePair("mac",
				mac));
		Log.e("GetYKCourseInfo",
				url +"?method=SyncUserStudyData"
						+ "&UserID=" + User_ID
						+ "&CourseNumber=" + CourseNumber);
	}

	@Override
	public List<UserStudyInfoList> connect() {

		StringBuilder s = new StringBuilder();
		BufferedReader reader = null;
		// This placeholder never reaches a caller: every path returns either the parsed list or
		// null.
		List<UserStudyInfoList> datalist = new ArrayList<UserStudyInfoList>();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			// The form is percent-encoded as UTF-8 bytes, so non-ASCII course numbers or IDs
			// arrive intact.
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (200 == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				String sResponse;
				reader = new BufferedReader(new InputStreamReader(instream,
						HTTP.UTF_8));
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				if( "{\"Type\":401}".equals(s.toString())){
					if(checkLogonListener!=null){
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				// Only the length is logged, to keep large replies out of logcat.
				Log.i("yk","ykVideoGetCourseInfo:S.lenth="+ s.length());
				JSONObject jsonObject = new JSONObject(s.toString());

				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<UserStudyInfoList>>() {
				}.getType();

				// If the "UserStudyInfoList" key is missing, JSONObject.get throws JSONException
				// and the method returns null through the catch.
				datalist = gson.fromJson(jsonObject.get("UserStudyInfoList")
						.toString(), type);

				return datalist;

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			// This runs even after the early 401 return, so every read body is handed to the
			// result hook.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
