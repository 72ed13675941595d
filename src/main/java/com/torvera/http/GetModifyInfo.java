/*
 * Updates an existing account's details by posting the same form fields as registration, with
 * method=Register but type=update, and returns the raw response body. The constructor fills the
 * inherited field list and logs the request with the password masked, and connect sends it. Null
 * is returned for a non-200 status or an exception, so the caller cannot tell those two apart.
 */
package com.torvera.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改资料 注册信息
 */
public class GetModifyInfo extends HttpAppInterface {

	/**
	 * Only the type field differs from the registration request; the other ten fields and their
	 * order match it, and portalid is fixed at 1.
	 */
	public GetModifyInfo(String Account, String Name, String mobile,
			String Password, String IdCard, String Email, String GroupId, String SmgCode) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "Register"));
		lNameValuePairs.add(new BasicNameValuePair("Account", Account));
		lNameValuePairs.add(new BasicNameValuePair("Name", Name));
		lNameValuePairs.add(new BasicNameValuePair("Password", Password));
		lNameValuePairs.add(new BasicNameValuePair("portalid", "1"));
		lNameValuePairs.add(new BasicNameValuePair("mobile", mobile));
		lNameValuePairs.add(new BasicNameValuePair("IdCard", IdCard));
		lNameValuePairs.add(new BasicNameValuePair("Email", Email));
		lNameValuePairs.add(new BasicNameValuePair("GroupId", GroupId));
		lNameValuePairs.add(new BasicNameValuePair("SmgCode", SmgCode));
		lNameValuePairs.add(new BasicNameValuePair("type", "update"));
		// 日志中隐藏密码
		Log.e("zhuce", url + "?method=Register&Account=" + Account + "&Name="
				+ Name + "&Password=***&portalid=1"
				+ "&mobile=" + mobile + "&IdCard=" + IdCard + "&Email="
				+ Email + "&GroupId=" + GroupId + "&SmgCode=" + SmgCode + "&type=update");
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost
					.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse lHttpResponse = lClient.execute(lHttpPost);
			saveStatusCode(lHttpResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lHttpResponse.getStatusLine()
					.getStatusCode()) {
				InputStream is = lHttpResponse.getEntity().getContent();
				BufferedReader eader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				String sResponse;
				while ((sResponse = eader.readLine()) != null) {
					// readLine drops line breaks, so the lines are joined without separators
					// before returning.
					s = s.append(sResponse);
				}
				return s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs on each exit, so an exception thrown mid-read still logs the partial body.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
