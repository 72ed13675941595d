/*
 * Fetches a ranking list of a given type by POSTing to the inherited url with all parameters in
 * its query string, and maps the reply's RankInfoList array into RankInfo objects. The constructor
 * records the requested ranktype in a public field and builds the url. connect() reads the body,
 * gates on the reply's totalCount, and returns null on a non-200 status, a zero count or any
 * exception. No logged-out check is made.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.RankInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetRankInfoList extends HttpAppInterface {

	/**
	 * Copy of the ranktype given to the constructor, readable once the request object exists.
	 */
	public String ranktypes;

	public GetRankInfoList(String ranktype, int totalCount) {
		super(null);
		ranktypes = ranktype;
		// The totalCount argument is only a request parameter; it is separate from the totalCount
		// read back from the reply at the gate below.
		url = url + "?method=getRankInfoList&ranktype="
				+ ranktype + "&totalCount=" + totalCount + "&Portal=1";
		Log.e("GetRankInfoList", url);
	}

	@Override
	public List<RankInfo> connect() {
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
				JSONObject jsonObject = new JSONObject(s.toString());
				int maxPageCount = Integer.parseInt(jsonObject.get("totalCount")
						.toString());
				if (maxPageCount > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<RankInfo>>() {
					}.getType();
					List<RankInfo> datalist = gson.fromJson(jsonObject
							.get("RankInfoList").toString(), type);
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
