/*
 * Checks a user's login by POSTing the user id, password and device mac as a UTF-8 form with
 * method=ValidateUser, and parses the reply into a ProfileInfo. The constructor fills the
 * inherited lNameValuePairs. connect() sends them, reads the full body, and tests it against the
 * logged-out marker before handing the whole body to Gson. A listener set through checkLooginout
 * is consulted only in the marker case; every other failure returns null.
 */
package com.torvera.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.bean.ProfileInfo;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 获取登录资料
 *
 */
public class GetProfileInfo extends HttpAppInterface {

    // checkLogonListener
    CheckLogonListener checkLogonListener;

    /**
     * 初始化检测登录回调
     */
    public void checkLooginout(CheckLogonListener checkLogonListener) {
        this.checkLogonListener = checkLogonListener;
    }

    /**
     * The keys are sent exactly as written here (lowercase userid, password and mac), in the order
     * added.
     */
    public GetProfileInfo(String UserID, String Password, String mac) {
        super(null);
        lNameValuePairs.add(new BasicNameValuePair("method", "ValidateUser"));
        lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
        lNameValuePairs.add(new BasicNameValuePair("password", Password));
        lNameValuePairs.add(new BasicNameValuePair("mac", mac));
        // the password is masked in the log output
        Log.i("GetProfileInfo", url + "?method=ValidateUser"
                + "&userid=" + UserID + "&password=***" + "&mac=" + mac);
    }

    @Override
    public ProfileInfo connect() {
        saveConnectlog(url);
        StringBuilder s = new StringBuilder();
        try {
            HttpPost lHttpPost = new HttpPost(url);
            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
            HttpResponse response = lClient.execute(lHttpPost);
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
                    // The listener, if one was set, receives true. Without it, the logged-out case
                    // cannot be told apart from other failures, because both return null.
                    if (checkLogonListener != null) {
                        checkLogonListener.isLoginout(true);
                    }
                    return null;
                }

                Gson gson = GsonFactory.getGsonInstance();
                // The reply must be a single JSON object matching ProfileInfo, not a list or a
                // totalCount envelope. For a non-generic type, this TypeToken is equivalent to
                // passing ProfileInfo.class.
                Type type = new TypeToken<ProfileInfo>() {
                }.getType();
                ProfileInfo data = gson.fromJson(s.toString(), type);
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveResultlog(s.toString(), url);
        }
        return null;
    }

}
