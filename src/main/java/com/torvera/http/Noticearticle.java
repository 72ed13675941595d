/*
 * Requests one page of articles for a channel and keyword and returns them as ArticleInfo objects.
 * The constructor fills the inherited form list. connect POSTs it as a UTF-8 form body to the bare
 * prefix url and joins the reply lines. The articleInfoList array is returned when totalCount is
 * positive. Otherwise null comes back, as it also does on a non-200 status or any exception. There
 * is no 401 check here, so a {"Type":401} reply lacks totalCount and ends as null through the
 * catch.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.ArticleInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class Noticearticle extends HttpAppInterface {
	/**
	 * 
	 * @param PageCount
	 *            链接中pageCount参数
	 * @param Page
	 *            链接中page参数
	 * @param ChannelName
	 *            链接中Channel_id参数
	 * @param keyword
	 *            搜索关键字
	 */
	public Noticearticle(int PageCount, int Page,String ChannelName,String keyword) {
		super(null);

		// The five pairs are sent in this order as name=value entries joined by &.
		lNameValuePairs.add(new BasicNameValuePair("method",
				GobalConstants.Method.getArticleInfoList));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String
				.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("keyword", keyword));
		lNameValuePairs.add(new BasicNameValuePair("Channel_id", ChannelName));
		// This string is assembled only for logcat; the request carries the same values in its
		// form body, not in the url.
		Log.i("GetArticleInfoList_Url=",
				url + "?method=getArticleInfoList" + "&PageCount="
						+ String.valueOf(PageCount) + "&page="
						+  String.valueOf(Page)
						+ "&Channel_id="
						+ ChannelName
						+ "&keyword=" + keyword);
	}

	@Override
	public List<ArticleInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		BufferedReader reader = null;
		try {
			HttpPost lHttpPost = new HttpPost(url);
			// UTF-8 percent-encoding lets Chinese keywords and channel names reach the server
			// unchanged.
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
					HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (200 == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				String sResponse;
				reader = new BufferedReader(new InputStreamReader(instream,
						HTTP.UTF_8));
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// With totalCount 0 the method returns null, exactly as it does on failure.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();

					Type type = new TypeToken<List<ArticleInfo>>() {
					}.getType();
					List<ArticleInfo> datalist = gson.fromJson(
							jsonObject.get("articleInfoList").toString(), type);

					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// This logs even an empty body, for example after a non-200 status.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
