/*
 * Adds a course to or removes it from a user's favourites by sending a bodiless POST with the
 * query appended to the inherited url. The JSON reply is mapped into an UpdateUserCourseBean by
 * the shared Gson instance. An exact session-expired reply goes to an optional listener instead.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.UpdateUserCourseBean;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

// 更新课程收藏，加/删
public class UpdateUserCourse extends HttpAppInterface {
	CheckLogonListener checkLogonListener;
	
	/**
	 * Register before connect; it is consulted only for the expired-session reply.
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}
	
	/**
	 * UpdateUserCourse 更新课程收藏，加/删
	 * 
	 * @param UserID
	 *            用户id
	 * @param CourseNumber
	 *            课程id
	 * @param AddAndDel
	 *            add或del
	 * @param mac
	 *            mac
	 */
	public UpdateUserCourse(String UserID, String CourseNumber, String AddAndDel, String mac) {
		super(null);

		// AddAndDel is sent as given, with no check that it is add or del. Like the other values,
		// it is concatenated without URL encoding.
		url = url + "?method=UpdateUserCourse&UserID=" + UserID + "&CourseNumber=" + CourseNumber + "&AddAndDel="
				+ AddAndDel + "&mac=" + mac;
		Log.e("UpdateUserCourse", "url=" + url);

	}

	/**
	 * Returns null for the expired session, a non-200 status or an exception. Otherwise it returns
	 * the bean Gson builds from the whole body.
	 */
	@Override
	public UpdateUserCourseBean connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse lresponse = lClient.execute(lHttpPost);
			saveStatusCode(lresponse.getStatusLine().getStatusCode(), url);
			if (200 == lresponse.getStatusLine().getStatusCode()) {
				InputStream instream = lresponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				
				// An exact-text test, so the expired reply is caught before Gson would try to map
				// it into the bean.
				if("{\"Type\":401}".equals(s.toString())){
					if ( checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}else{
					Log.e("ssssssssssss8888",""+s.toString());
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<UpdateUserCourseBean>() {
					}.getType();
					// A body that is not valid JSON for the bean makes fromJson throw, and the
					// catch below turns that into a null result.
					UpdateUserCourseBean data = gson.fromJson(s.toString(), type);
					return data;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), this.url);
		}
		return null;
	}
}
