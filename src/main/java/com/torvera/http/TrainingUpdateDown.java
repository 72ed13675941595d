/*
 * Sends a training-status request named UpdateTrainningStudentdown, with every parameter in the
 * query string of a POST that has no body, and returns the reply text. A reply that is exactly the
 * session-expired JSON goes to an optional listener instead of being returned.
 */
package com.torvera.http;

import com.torvera.CheckLogonListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class TrainingUpdateDown extends HttpAppInterface {
	
	CheckLogonListener checkLogonListener;
	
	/**
	 * Set this before connect. The listener is consulted only for the expired-session reply, and
	 * may stay null.
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	public TrainingUpdateDown(String UserID, String tcid, String mac) {
		super(null);
		// Replaces the inherited url with a complete endpoint. Values are concatenated without URL
		// encoding, so an & or = inside one would split it into extra parameters.
		url = GobalConstants.URL.PORTAL_A + "/ipad/default.aspx?method=UpdateTrainningStudentdown&UserID=" + UserID
				+ "&tcid=" + tcid + "&mac=" + mac;
	}

	/**
	 * Returns null for the expired-session reply, and the empty string for a non-200 status or an
	 * exception. Otherwise it returns the body with its line breaks removed.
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
				// 服务器返回401表示登录已失效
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
