/*
 * Fetches the degree list (method GetDegreeList) and returns the reply's GroupInfoList array as
 * EducaInfo objects. The constructor puts Portal and method into the url query. connect POSTs it
 * with no body, joins the reply lines and parses them. A positive totalCount yields the list; a
 * non-positive count, a non-200 status or any exception yields null.
 */
package com.torvera.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.EducaInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class ModifyPhoneInfoList extends HttpAppInterface {

	/**
	 * The context is only kept by the base class; this class never uses it.
	 */
	public ModifyPhoneInfoList(Context context) {
		super(context);
		url += "?Portal=" + GobalConstants.URL.PlatformNo
				+ "&method=GetDegreeList"
				;
		Log.e("EducatiInfo",url);
	}
	@Override
	public List<EducaInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		BufferedReader reader = null;
		try {
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			// On any other status parsing is skipped, and the result hook receives an empty
			// string.
			if (200 == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				String sResponse;
				reader = new BufferedReader(new InputStreamReader(instream,
						"UTF-8"));
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				Log.e("s9s9s9s9s9",s+"");
				JSONObject jsonObject = new JSONObject(s.toString());
				// A reply without totalCount makes get throw JSONException, which the catch turns
				// into null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					
					Type type = new TypeToken<List<EducaInfo>>() {
					}.getType();
					// The list is read from "GroupInfoList", the same key GradesInfo uses, so both
					// replies parse into EducaInfo the same way.
					List<EducaInfo> datalist = gson.fromJson(jsonObject
							.get("GroupInfoList").toString(), type);
					
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// This runs on every path, after a return as well.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
