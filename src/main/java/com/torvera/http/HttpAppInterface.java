/*
 * Base class for the request classes: each instance gets its own client with 60-second connect and
 * read timeouts, an empty form parameter list, and url set to DEFAULTPREFIX. Subclass constructors
 * extend url or fill lNameValuePairs, and then connect uses both. The three save hooks do nothing
 * here, so overriding them adds logging without touching any connect.
 */
package com.torvera.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpAppInterface {

	/**
	 * Subclasses append to this with +=, which gives each instance its own string and leaves the
	 * constant unchanged.
	 */
	public String url = GobalConstants. URL.DEFAULTPREFIX ;

	public  DefaultHttpClient lClient;

	public  List<NameValuePair> lNameValuePairs;
	Context context;
	public  HttpAppInterface(Context context) {
		this.context = context;
		// Both timeouts are in milliseconds.
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;
		HttpParams httpParameters = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		lClient = new DefaultHttpClient(httpParameters);
		lNameValuePairs = new  ArrayList<NameValuePair>();
	}
	// 连接服务器并解析json
	public abstract Object connect();

	public void  saveConnectlog(String pUrl){

	}

	public void saveStatusCode(int pStatusCode, String pUrl){

	}

	public void saveResultlog(String result, String pUrl){

	}
}
