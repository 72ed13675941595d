/*
 * Fetches a group list with a fixed query (Portal=1, parentId=1) and maps it with Gson to
 * EducaInfo items. connect reads the whole body, then reads totalCount and returns the
 * GroupInfoList array as a list only when that count is above zero. A count of zero, a non-200
 * status, or a failure in reading or parsing all give null. The body is logged in the finally
 * block on every path.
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
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class DepartmentInfo extends HttpAppInterface {
	public DepartmentInfo(Context context) {
		super(context);
		url = url + "?Portal=1&method=GetGroupList&parentId=1";
		Log.e("DepartmentInfo", url);
	}

	@Override
	public List<EducaInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				Log.e("s9s9s9s9s9", "" + s);
				JSONObject jsonObject = new JSONObject(s.toString());
				// totalCount is turned into a string before parsing, so either 3 or "3" in the
				// JSON gives 3; a value that is not an integer throws, and connect returns null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<EducaInfo>>() {}.getType();
					List<EducaInfo> datalist = gson.fromJson(jsonObject.get("GroupInfoList").toString(), type);
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
