/*
 * Gets the unit list used at registration. It POSTs with no body to the inherited url, carrying
 * Portal=1, method=GetGroupList and parentId=1 in the query, and maps the GroupInfoList array to
 * GroupInfo objects. It is the only request class here that passes a Context to the superclass.
 * Null comes back for a non-200 status, a zero totalCount or an exception.
 */
package com.torvera.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.GroupInfo;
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

/**
 *
 * 注册--单位列表
 */
public class GetGroupList extends HttpAppInterface {

	public GetGroupList(Context context) {
		super(context);
		// parentId is fixed at 1, so only the groups under that parent are requested.
		this.url = url + "?Portal=1&method=GetGroupList&parentId=1";
		Log.e("GetGroupList", url);
	}

	@Override
	public List<GroupInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			// All parameters travel in the query string, so this POST carries no entity.
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse lHttpResponse = lClient.execute(lHttpPost);
			saveStatusCode(lHttpResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lHttpResponse.getStatusLine().getStatusCode()) {
				InputStream is = lHttpResponse.getEntity().getContent();
				BufferedReader eader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String sResponse;
				while ((sResponse = eader.readLine()) != null) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// Zero groups returns null, the same as a failed request.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory
							.getGsonInstance();
					Type type = new TypeToken<List<GroupInfo>>() {
					}.getType();
					List<GroupInfo> datalist = gson.fromJson(
							jsonObject.get("GroupInfoList").toString(), type);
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
