/*
 * Searches articles by keyword within a channel, one page at a time, using the request state
 * inherited from HttpAppInterface. The constructor adds the search fields to the inherited form
 * list. connect posts that list to the inherited url and records the call, status and body through
 * the base class helpers. It then turns the JSON reply into ArticleInfo objects.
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
import org.json.JSONObject;

/**
 * 搜索文章
 */
public class SearchArticle extends HttpAppInterface {

	/**
	 * PageCount and Page are sent as decimal strings, and ChannelName is sent under the key
	 * Channel_id.
	 */
	public SearchArticle(int PageCount, int Page, String ChannelName, String keyword) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("keyword", keyword));
		lNameValuePairs.add(new BasicNameValuePair("Channel_id", ChannelName));
		// The logged query spells the page key in lowercase, while the form uses Page; only the
		// form is sent.
		Log.i("GetArticleInfoList_Url=", url + "?method=getArticleInfoList&PageCount=" + String.valueOf(PageCount) + "&page="
				+ String.valueOf(Page) + "&Channel_id=" + ChannelName + "&keyword=" + keyword);
	}

	/**
	 * Returns null for a zero totalCount, a non-200 status or any exception, so null means both no
	 * results and failure.
	 */
	@Override
	public List<ArticleInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(this.url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse lresponse = this.lClient.execute(lHttpPost);
			saveStatusCode(lresponse.getStatusLine().getStatusCode(), this.url);
			if (200 == lresponse.getStatusLine().getStatusCode()) {
				InputStream instream = lresponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				// Lines are joined with no separator; JSON line breaks are only whitespace between
				// tokens, so parsing is unaffected.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// totalCount goes through toString, so both 3 and "3" parse to 3. A missing key or
				// non-numeric text throws and makes the call return null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<ArticleInfo>>() {
					}.getType();
					// The articleInfoList array is re-serialized to text and mapped by the shared
					// Gson instance into a typed list.
					List<ArticleInfo> datalist = gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the returns above, and logs whatever body was read
			// before the exit.
			saveResultlog(s.toString(), this.url);
		}
		return null;
	}
}
