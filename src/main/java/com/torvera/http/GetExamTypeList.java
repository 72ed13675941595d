/*
 * Fetches the exam type list with a GET on the inherited url plus ?method=GetExamType and maps its
 * ExamTypeList array to ExamTypeInfo objects through the shared Gson instance. A result is
 * returned only for status 200 with totalCount above zero; every other outcome, including
 * exceptions, gives null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.bean.ExamTypeInfo;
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
 * 考试类型列表
 */
public class GetExamTypeList extends HttpAppInterface {

	public GetExamTypeList() {
		super(null);
		this.url = url + "?method=GetExamType";
		Log.e("GetExamTypeList", url);
	}
	@Override
	public List<ExamTypeInfo> connect() {
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse lHttpResponse = lClient.execute(lHttpGet);
			saveStatusCode(lHttpResponse.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == lHttpResponse.getStatusLine()
					.getStatusCode()) {
				InputStream is = lHttpResponse.getEntity().getContent();
				BufferedReader eader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				String sResponse;
				while ((sResponse = eader.readLine()) != null) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// A totalCount of 0 returns null, not an empty list, so callers see null in both
				// the empty case and the failure case.
				if (Integer.parseInt(jsonObject.get("totalCount").toString()) > 0) {
					Gson gson = GsonFactory.getGsonInstance(); 
					Type type = new TypeToken<List<ExamTypeInfo>>(){}.getType();
					List<ExamTypeInfo> datalist = gson.fromJson(jsonObject.get("ExamTypeList").toString(),type);
					// If totalCount is positive but ExamTypeList is empty, get(0) throws
					// IndexOutOfBoundsException. That is caught, so the call returns null.
					Log.i("testData_interface", datalist.get(0).getType_name()+"-->"+s.toString());
					return datalist;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs after the return too, logging the body read so far.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
