/*
 * Loads one page of the course list for a training the user has signed up for, with a GET that
 * carries every parameter in the query string. It maps CourseInfoList in the reply to
 * CourseListInfo objects. An optional CheckLogonListener is told about a logout when the body is
 * exactly {"Type":401}. A non-200 status, a logout reply or any exception returns null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.CourseListInfo;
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
 * 已报培训详情
 * @ClassName: GetDetailsInfoList 
 */
public class GetDetailsInfoList extends HttpAppInterface {
	
	/**
	 * Stays null unless checkLooginout is called before connect.
	 */
	CheckLogonListener checkLogonListener;

	public void checkLooginout(CheckLogonListener checkLogonListener) {
		this.checkLogonListener = checkLogonListener;
	}

	/**
	 * The Learning argument is sent as orderby and order as order, and the page size is fixed at
	 * 10. Values are pasted into the query as given, so userid 7 and page 2 yield
	 * ...&page=2&PageCount=10&UserID=7...
	 */
	public GetDetailsInfoList(String userid, String Learning, String order, String trainingId, int page, String Mac) {
		super(null);
		this.url = url + "?method=GetClassCourseInfoList&portal=1&page="+page+"&PageCount=10" + "&UserID="+ userid +
				"&orderby="+ Learning+"&trainingId="+ trainingId +"&order="+order+"&Mac="+Mac;
		Log.e("GetDetailsInfoList....", url);
	}

	@Override
	public List<CourseListInfo> connect() {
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
				// Checked before JSON parsing because the logout body has no CourseInfoList and
				// would otherwise only surface as a caught exception.
				if ("{\"Type\":401}".equals(s.toString())) {
					if (checkLogonListener != null) {
						checkLogonListener.isLoginout(true);
					}
					return null;
				}
				Log.e("ffffffffffff",""+s.toString());
				JSONObject jsonObject = new JSONObject(s.toString());
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<CourseListInfo>>(){}.getType();
				// No totalCount check here, so an empty array yields an empty list rather than
				// null.
				List<CourseListInfo> datalist = gson.fromJson(jsonObject.get("CourseInfoList").toString(),type);
				
				return datalist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
