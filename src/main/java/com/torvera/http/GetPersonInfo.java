/*
 * Sends a profile update as an HTTP POST whose fields ride in the url query string, with
 * method=Register and type=update, and returns the server's raw reply text. connect() returns the
 * whole body on status 200, and null on any other status or on an exception.
 */
package com.torvera.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;

public class GetPersonInfo extends HttpAppInterface {
	
	public GetPersonInfo(String DepartmentName, String Business, 
			String Grade, String Sex, String Nation, String Party, String Tel,
			String Birthday) {
		super(null);
		// Each value is appended as given. The POST built in connect() carries no entity, so these
		// query parameters are everything the server receives.
		url = url
				+ "?method=Register"+"&DepartmentName=" + DepartmentName
				+ "&Business=" + Business + "&Grade=" + Grade + "&Sex="
				+ Sex + "&Nation=" + Nation + "&Party=" + Party + "&Tel=" + Tel
				+ "&Birthday=" + Birthday
				+ "&type=update";
		Log.e("xiugai", url);
	}
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				// The body is handed back unparsed, so interpreting it, including any logged-out
				// reply, is up to the caller.
				return s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
