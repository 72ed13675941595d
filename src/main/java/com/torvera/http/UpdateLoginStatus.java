/*
 * Reports a user's login state to the server as a bodiless POST, with user ID, state flag and mac
 * in the query string appended to the inherited url. The reply text is returned as is, except the
 * exact session-expired JSON, which notifies an optional listener and yields null.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.CheckLogonListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

// 更新用户登录状态
public class UpdateLoginStatus extends HttpAppInterface {

	CheckLogonListener checkLogonListener;
	
	/**
	 * The listener may stay null. It is called only when the reply is exactly the expired-session
	 * JSON.
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}
	
	/**
	 * UpdateLoginStatus
	 * 
	 * @param UserID
	 *            用户id
	 * @param islogin
	 *            登录状态
	 * @param mac
	 *            用户的mac
	 */
	public UpdateLoginStatus(String UserID, String islogin, String mac) {
		super(null);
		// The keys here are userid and Mac, a different spelling from the other requests. islogin
		// is passed through unchecked and unencoded.
		url = url + "?method=UpdateLoginStatus&userid=" + UserID + "&islogin=" + islogin + "&Mac=" + mac
				+ "&Portal=1";
		
		Log.e("UpdateLoginStatus", "--->"+url);
	}

	/**
	 * Results are null for the expired session, the empty string for a non-200 status or an
	 * exception, otherwise the body with line breaks removed.
	 */
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		String Result = "";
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
				// The reply must match this text character for character to count as expired;
				// anything else becomes the returned result.
				if("{\"Type\":401}".equals(s.toString())){
					if ( checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}else{
					Result = s.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), this.url);
		}
		return Result;
	}
}
