/*
 * Sends the UpdateTrainingStudentdown request as a GET, with parameters appended to the inherited
 * base url. It returns the Result field of the JSON reply. A reply that is exactly the
 * session-expired JSON is passed to an optional listener, and the call returns null.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.CheckLogonListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class TvjoinInfo extends HttpAppInterface {

	CheckLogonListener checkLogonListener;
	
	/**
	 * Store the listener before connect; it is only called on the expired-session reply.
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}
	
	/**
	 * TvjoinInfo
	 * 
	 * @param UserID
	 *            用户的id
	 * @param trainingId
	 *            课程id
	 * @param mac
	 *            用户的mac
	 */
	public TvjoinInfo(String UserID, String trainingId, String mac) {
		super(null);

		// Unlike the absolute-address requests, this appends a query to the inherited url, so it
		// relies on that url having no query of its own.
		url = url+"?method=UpdateTrainingStudentdown&Portal=1&UserID=" + UserID + "&trainingId=" + trainingId
				+ "&mac=" + mac;
		Log.e("TvjoinInfo.....", url);

	}

	/**
	 * Returns null on session expiry, the Result string on a normal reply, and the empty string
	 * for a non-200 status or an exception.
	 */
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse lresponse = lClient.execute(lHttpGet);
			saveStatusCode(lresponse.getStatusLine().getStatusCode(), url);
			if (200 == lresponse.getStatusLine().getStatusCode()) {
				InputStream instream = lresponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				if("{\"Type\":401}".equals(s.toString())){
					if ( checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}else{
					Log.e("TvjoinInfosssss",""+s);
					// A non-JSON body makes the JSONObject constructor throw, and a missing Result
					// key makes getString throw. Both are caught, so the call returns the empty
					// string.
					JSONObject obj = new JSONObject(s.toString());
					return obj.getString("Result");
				}
				
				

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), this.url);
		}
		return "";
	}
}
