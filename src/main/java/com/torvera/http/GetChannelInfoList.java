/*
 * Requests the channel list by posting the form fields method=getChannelInfoList and Portal=1 to
 * the portal's mobile API. It then turns the ChannelInfoList array of the JSON reply into
 * ChannelInfo objects. The constructor only fills the inherited form-field list, and connect does
 * the blocking request and the parsing, so connect runs after construction. connect returns null
 * when the status is not 200 or when any step throws.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.bean.ChannelInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取频道列表
 */
public class GetChannelInfoList extends HttpAppInterface {
	public GetChannelInfoList() {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method",
				"getChannelInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		Log.e("GetChannelInfoList", url + "?method=getChannelInfoList&Portal=1");
	}

	@Override
	public List<ChannelInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			// The request goes to PORTAL plus this fixed path, while the inherited url is only
			// handed to the logging calls.
			HttpPost lHttpPost = new HttpPost(
					GobalConstants.URL.PORTAL + "/api/mobile/default.aspx");
			lHttpPost
					.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse lHttpResponse = lClient.execute(lHttpPost);
			saveStatusCode(lHttpResponse.getStatusLine()
					.getStatusCode(), url);
			if (HttpStatus.SC_OK == lHttpResponse.getStatusLine()
					.getStatusCode()) {
				InputStream is = lHttpResponse.getEntity()
						.getContent();
				BufferedReader eader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				String sResponse;
				while ((sResponse = eader.readLine()) != null) {
					s = s.append(sResponse);
				}
				// readLine drops line breaks, so a reply split as {"a": and 1} is joined into
				// {"a":1} before parsing.
				JSONObject jsonObject = new JSONObject(s.toString());
				JSONArray jsonArray = jsonObject
						.getJSONArray("ChannelInfoList");
				List<ChannelInfo> datalist = new ArrayList<ChannelInfo>();
				// Each entry needs Channel_id, Channel_name and Parent_ID. One missing field or
				// non-numeric id throws, and the whole call returns null rather than a partial
				// list.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					ChannelInfo channelInfo = new ChannelInfo();
					channelInfo.setChannel_id(jo.getInt("Channel_id"));
					channelInfo.setChannel_name(jo
							.getString("Channel_name"));
					channelInfo.setParent_id(jo.getInt("Parent_ID"));
					datalist.add(channelInfo);
				}
				return datalist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the successful return, so whatever body text was read
			// so far goes to saveResultlog.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
