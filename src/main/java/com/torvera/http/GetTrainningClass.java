/*
 * Fetches one page of training classes for a user with an HTTP GET, and maps the reply's
 * TrainClassInfoList array into TrainClassInfoListBean objects. The constructor builds the whole
 * query into the inherited url, with ten items per page and empty typeid and trainname values.
 * connect() reads the body and, when it is the logged-out marker, notifies a registered
 * CheckLogonListener and returns null. Otherwise it gates on totalCount before parsing.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.TrainClassInfoListBean;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetTrainningClass extends HttpAppInterface {

	// checkLogonListener
	CheckLogonListener checkLogonListener;

	/**
	 * 初始化检测登录回调
	 */
	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	public GetTrainningClass(String userid, int index, String Mac) {
		super(null);
		// index is sent as the page parameter, while PageCount is fixed at 10. typeid= and
		// trainname= are always sent with empty values.
		url = url + "?method=getTrainingClass&page=" + index
				+ "&PageCount=10" + "&UserID=" + userid
				+ "&typeid=&trainname=&Mac=" + Mac;
		Log.e("GetTrainningClass", url);
	}
	@Override
	public List<TrainClassInfoListBean> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, HTTP.UTF_8));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
				/*
				 * 检测登录
				 */
				if ("{\"Type\":401}".equals(s.toString())) {
					if (checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				Log.e("sssssssss", s+"ll");
				JSONObject jsonObject = new JSONObject(s.toString());
				// A totalCount of 0 or less returns null instead of an empty list. A missing or
				// non-numeric totalCount throws and also ends in null.
				int maxPageCount = Integer.parseInt(jsonObject.get("totalCount")
						.toString());
				if (maxPageCount > 0) {
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<TrainClassInfoListBean>>() {
					}.getType();
					List<TrainClassInfoListBean> datalist = gson.fromJson(jsonObject
							.get("TrainClassInfoList").toString(), type);
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, including the early returns, so the read body, or an empty
			// string if nothing was read, is always logged.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
