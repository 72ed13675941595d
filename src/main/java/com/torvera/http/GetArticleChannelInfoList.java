/*
 * Fetches a news channel list by posting the method name and parameters as a UTF-8 form body to
 * the unchanged base URL. connect parses the reply as JSON and reads totalCount from it. It
 * returns the ChannelInfoList array as ChannelInfo items only when that count is above zero. A
 * zero count, a non-200 status or any exception yields null.
 */
package com.torvera.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.ChannelInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 功能描述：获取新闻的频道列表
 */
public class GetArticleChannelInfoList extends HttpAppInterface {

	/**
	 * The parameters are sent as a form body, not in the query string, and Portal is sent as the
	 * fixed value "1"; the parent id goes as ParentId.
	 */
	public GetArticleChannelInfoList(int ParentId, int Portal) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getArticleChannelInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		lNameValuePairs.add(new BasicNameValuePair("ParentId", String.valueOf(ParentId)));
	}

	@Override
	public List<ChannelInfo> connect() {
		// url carries no query here, so the connect and result logs show only the base address,
		// not the method or parent id.
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// As in the other list calls, e.g. {"totalCount":0} returns null rather than an
				// empty list, so callers must treat null as "no channels".
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<ChannelInfo>>() {}.getType();
					List<ChannelInfo> channelInfoList = gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
					return channelInfoList;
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
