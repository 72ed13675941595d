/*
 * Fetches one page of articles for a channel by posting method getlink and the paging values as a
 * UTF-8 form body. connect reads the whole reply and hands it straight to Gson as a JSON array of
 * ArticleInfo. There is no totalCount wrapper and no count check here. Null comes back for a
 * non-200 status or when reading or parsing throws.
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
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 功能描述：通过getlink接口获取文章列表
 */
public class GetArticleInfoList extends HttpAppInterface {

	public GetArticleInfoList(int PageCount, int Page, String Channel_id) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getlink"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "1"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Channel_id", Channel_id));
		// The logged address adds "?method=getlink" for display only; the request itself sends the
		// method in the form body.
		Log.e("GetArticleInfoList", url + "?method=getlink");
	}

	@Override
	public List<ArticleInfo> connect() {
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
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<ArticleInfo>>() {}.getType();
				// The body must be a bare JSON array; an object reply makes Gson throw, and
				// connect returns null.
				List<ArticleInfo> datalist = gson.fromJson(s.toString(), type);
				return datalist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
