/*
 * Reports the current user's mobile number, carrier and device identifier to a portal as a
 * URL-encoded form POST whose method is Register with Type update. connect reads the user ID and
 * mobile number from the shared MyApplication.myUser and classifies the number with the three
 * static carrier checks, which share one regex helper. It then fills the form with those values,
 * many empty profile fields and the AppUtils.getImei value, and sends it with a client built for
 * this one call. The outcome goes only to the log; nothing is returned to the caller.
 */
package com.torvera.http;

import android.util.Log;

import com.torvera.application.MyApplication;
import com.torvera.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PostUserInfo {
	/**
	 * Carrier name for ExtInfo; it stays empty when the number matches none of the three patterns,
	 * so ExtInfo is then only the pipe and platform tag.
	 */
	private String phoneYY = "";
	/**
	 * Instance-level form list: connect appends to it rather than to a fresh list, so each call
	 * adds another full set of pairs.
	 */
	List<NameValuePair> lNameValuePairs = new ArrayList<NameValuePair>();
	String urlHead = "www.portal-b.example/ipad/default.aspx?Portal=1&method=Register&UserID=cs1&UserMobile=";
	String urlEnd = "&Type=update&UserName=&UserDepart=&UserPwd=&UserEmail=&UserGroupID=&UserIdCard=&UserZhiWu=&UserDegree=&UserSex=&UserBrith=&UserAddr=&ZipCode=&PhoneNo=&Province=&City=&City1=";
	String urlEnd_test = "&ExtInfo=中国移动|苹果&Type=update&UserName=&UserDepart=&UserPwd=&UserEmail=&UserGroupID=&UserIdCard=&UserZhiWu=&UserDegree=&UserSex=&UserBrith=&UserAddr=&ZipCode=&PhoneNo=&Province=&City=&City1=";
	String totalUrl;
	/**
	 * The request is posted here; urlHead and urlEnd only feed the logged string built further
	 * down.
	 */
	String url = GobalConstants.URL.PORTAL_A + "/api/mobile/default.aspx";

	/**
	 * Runs network I/O synchronously, which Android rejects on the main thread. myUser must be
	 * non-null, because a NullPointerException is not caught by the IOException handler.
	 */
	public void connect() {
		lNameValuePairs.add(new BasicNameValuePair("method", "Register"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", MyApplication.myUser.getUserID()));
		lNameValuePairs.add(new BasicNameValuePair("UserMobile", MyApplication.myUser.getMobileNUM()));
		// Order decides overlaps: a 152 number fits both the mobile and unicom patterns, and
		// because mobile is tested first, 15200000000 is labelled 中国移动.
		if (isChinaMobilePhoneNum(MyApplication.myUser.getMobileNUM())) {
			phoneYY = "中国移动";
		} else if (isChinaTelecomPhoneNum(MyApplication.myUser.getMobileNUM())) {
			phoneYY = "中国电信";
		} else if (isChinaUnicomPhoneNum(MyApplication.myUser.getMobileNUM())) {
			phoneYY = "中国联通";
		}
		// Sent as carrier, pipe, platform tag. For example, 13800000000 gives 中国移动|安卓, and an
		// unmatched number gives |安卓.
		lNameValuePairs.add(new BasicNameValuePair("ExtInfo", phoneYY + "|安卓"));
		lNameValuePairs.add(new BasicNameValuePair("Type", "update"));
		// Each remaining profile field is sent as present but empty, matching the parameter names
		// listed in urlEnd.
		lNameValuePairs.add(new BasicNameValuePair("UserName", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserDepart", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserPwd", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserEmail", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserGroupID", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserIdCard", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserZhiWu", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserDegree", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserSex", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserBrith", ""));
		lNameValuePairs.add(new BasicNameValuePair("UserAddr", ""));
		lNameValuePairs.add(new BasicNameValuePair("ZipCode", ""));
		lNameValuePairs.add(new BasicNameValuePair("PhoneNo", ""));
		lNameValuePairs.add(new BasicNameValuePair("Province", ""));
		lNameValuePairs.add(new BasicNameValuePair("City", ""));
		lNameValuePairs.add(new BasicNameValuePair("City1", ""));

		// The device identifier goes last in the form, under the key mac.
		lNameValuePairs.add(new BasicNameValuePair("mac", AppUtils.getImei()));
		Log.i("personalInfo", lNameValuePairs.toString());

		try {
			totalUrl = urlHead + MyApplication.myUser.getMobileNUM() + urlEnd_test;
			HttpPost lHttpPost = new HttpPost(url);
			// UTF-8 makes the Chinese carrier names and tag percent-encoded as UTF-8 bytes. The
			// constructor's UnsupportedEncodingException is an IOException, so it lands in the
			// catch below.
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse lresponse;
			// Both values are milliseconds: 60000 allows 60 seconds to connect and up to 60
			// seconds of silence between reads.
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			// This log line is a GET-style rendering for debugging, not the request sent: its
			// UserID comes from the literal in urlHead, and the mac field is absent.
			Log.i("update", "-->" + urlHead + MyApplication.myUser.getMobileNUM() + "&ExtInfo=" + phoneYY
					+ "|安卓" + urlEnd);
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// A new client is built here so the timeouts apply only to this request.
			HttpClient lClient = new DefaultHttpClient(httpParameters);
			lresponse = lClient.execute(lHttpPost);

			// Only a 200 status is logged. Any other status ends silently, and the body is never
			// read.
			if (lresponse.getStatusLine().getStatusCode() == 200) {
				Log.i("update", "-->上传成功");
			}
		} catch (IOException e) {
			// Network and encoding failures are printed, not rethrown, so the caller gets no sign
			// of failure.
			e.printStackTrace();
		}
	}

	// 手机号码运营商号段的正则表达式：中国移动、中国电信、中国联通
	private static final String CHINA_MOBILE_PATTERN = "(^1(3[4-9]|4[7]|5[0-27-9]|7[8]|8[2-478])\\d{8}$)|(^1705\\d{7}$)";
	/**
	 * Each pattern accepts 1, a two-digit segment and eight more digits, or a single 170x segment
	 * and seven more digits. ^ and $ force a whole-string match; for example, 13300000000 fits
	 * telecom as 1, 33, then eight zeros.
	 */
	private static final String CHINA_TELECOM_PATTERN = "(^1(33|53|77|8[019])\\d{8}$)|(^1700\\d{7}$)";
	private static final String CHINA_UNICOM_PATTERN = "(^1(3[0-2]|4[5]|5[256]|7[6]|8[56])\\d{8}$)|(^1709\\d{7}$)";

	/**
	 * 正则表达式的匹配及验证手机号码
	 * 
	 * @param pat
	 *            正则表达式
	 * @param str
	 *            需要匹配的电话号码
	 * @return boolean 返回是否匹配成功
	 */
	private static boolean match(String pat, String str) {
		// The pattern is recompiled on every call. Because of the anchors, find succeeds only when
		// the whole string is the number, so surrounding spaces or a +86 prefix make it fail.
		Pattern pattern = Pattern.compile(pat);
		Matcher match = pattern.matcher(str);
		Log.i("MatchNum", "pat-->"+pat+":str"+str);
		return match.find();
	}

	/**
	 * 判断是否是电信电话
	 * 
	 * @param mobiles
	 *            手机号码
	 * @return 返回是否为电信电话
	 */
	public static boolean isChinaTelecomPhoneNum(String mobiles) {
		// Null or blank input returns false before matching, since Pattern.matcher throws on null.
		// The trim only feeds this test; the untrimmed string is what gets matched.
		if (mobiles == null || mobiles.trim().equals(""))
			return false;
		return match(CHINA_TELECOM_PATTERN, mobiles);
	}

	/**
	 * 判断是否是联通电话
	 * 
	 * @param mobiles
	 *            手机号码
	 * @return 返回是否为联通电话
	 */
	public static boolean isChinaUnicomPhoneNum(String mobiles) {
		if (mobiles == null || mobiles.trim().equals(""))
			return false;
		return match(CHINA_UNICOM_PATTERN, mobiles);
	}

	/**
	 * 判断是否是移动电话
	 * 
	 * @param mobiles
	 *            手机号码
	 * @return 返回是否为移动电话
	 */
	public static boolean isChinaMobilePhoneNum(String mobiles) {
		if (mobiles == null || mobiles.trim().equals(""))
			return false;
		return match(CHINA_MOBILE_PATTERN, mobiles);
	}
}
