/*
 * Asks the portal to validate a user and turns the JSON answer into a UserInfo. The constructor
 * puts every parameter into the query string of url. connect then sends an empty POST to that
 * address and parses the body with the shared Gson instance.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.UserInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class ValidateUser extends HttpAppInterface {

	public ValidateUser(String UserID, String Password, String mac) {
		super(null);
		url = GobalConstants.URL.TRAINING_PORTAL + "/api/mobile/default.aspx?method=ValidateUser&UserID=" + UserID + "&password=" + Password + "&mac=" + mac;
		Log.e("ValidateUser", url);
	}

	/**
	 * Returns null when the status is not 200 or when reading or parsing throws. An empty body
	 * also gives null, since Gson returns null for empty input.
	 */
	public UserInfo connect() {

		StringBuilder s = new StringBuilder();
		UserInfo data = null;
		try {
			HttpPost lHttpPost = new HttpPost(this.url);
			HttpResponse mHttpResponse = lClient.execute(lHttpPost);
			saveStatusCode(mHttpResponse.getStatusLine().getStatusCode(), url);
			if (200 == mHttpResponse.getStatusLine()
					.getStatusCode()) {
				InputStream instream = mHttpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<UserInfo>() {
				}.getType();
				data = gson.fromJson(s.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
