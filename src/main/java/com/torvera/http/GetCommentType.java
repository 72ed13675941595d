/*
 * Fetches the comment types with a GET to the inherited url plus ?method=CommentType and maps the
 * TrainClassInfoList array of the reply to ClassType objects through the shared Gson instance. A
 * list comes back only for status 200 with totalCount above zero; otherwise, or on any exception,
 * connect returns null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.ClassType;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * 
* @ClassName: GetCommentType 
* @Description: 注册-获取单位类型名列表 
 */
public class GetCommentType extends HttpAppInterface {
	
	public GetCommentType() {
		super(null);
		// The query is appended to the inherited url once per instance, so connect sends the same
		// fixed request every time.
		this.url = url + "?method=CommentType";
		Log.e("GetCommentType", url);
	}

	@Override
	public List<ClassType> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse lHttpResponse = lClient.execute(lHttpGet);
			saveStatusCode(lHttpResponse.getStatusLine().getStatusCode(), url);
			if(HttpStatus.SC_OK == lHttpResponse.getStatusLine().getStatusCode()){
				InputStream is = lHttpResponse.getEntity().getContent();
				BufferedReader eader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String sResponse;
				while ((sResponse = eader.readLine())!= null) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// totalCount goes through toString and then parseInt, so both 3 and "3" work. A
				// value of 0 gives null rather than an empty list, and 3.5 throws and also ends in
				// null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory
							.getGsonInstance();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds ClassType items instead of untyped maps.
					Type type = new TypeToken<List<ClassType>>() {
					}.getType();
					List<ClassType> datalist = gson.fromJson(jsonObject.get("TrainClassInfoList").toString(),type);
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
