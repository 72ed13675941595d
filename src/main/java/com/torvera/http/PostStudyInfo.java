/*
 * Uploads one study record. The constructor wraps the given UserStudyInfoList in a JSON envelope
 * and adds it as the Data form field, together with method SyncUserStudyData, the current user ID,
 * the course number and mac. connect POSTs the form and returns the raw reply text unparsed. Null
 * comes back on a non-200 status, any exception, or the exact body {"Type":401}, which is also
 * reported to the listener set through checkLooginout. Of the request classes here, only this one
 * calls neither saveConnectlog nor saveResultlog.
 */
package com.torvera.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvera.CheckLogonListener;
import com.torvera.application.MyApplication;
import com.torvera.bean.UserStudyInfoList;
import com.torvera.utils.GsonFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 向服务器发送用户学习数据
 *
 */
public class PostStudyInfo extends HttpAppInterface {
    CheckLogonListener checkLogonListener;

    /**
     * If this is not set, a 401 reply still gives null but nobody is notified.
     */
    public void checkLooginout(CheckLogonListener checkLogonListener) {

        this.checkLogonListener = checkLogonListener;
    }

    private String coursenumber;// 课程编号
    private UserStudyInfoList userStudyInfoList;

    public PostStudyInfo(Context context, String coursenumber, UserStudyInfoList userStudyInfoList, String mac) {
        super(context);
        Gson gson = GsonFactory.getGsonInstance();
        this.coursenumber = coursenumber;
        this.userStudyInfoList = userStudyInfoList;
        lNameValuePairs.add(new BasicNameValuePair("method",
                GobalConstants.Method.SyncUserStudyData));
        // MyApplication.myUser must be non-null when this object is built, or calling getUserID
        // throws NullPointerException.
        lNameValuePairs.add(new BasicNameValuePair("UserID",
                MyApplication.myUser.getUserID()));
        lNameValuePairs.add(new BasicNameValuePair("coursenumber",
                coursenumber));
        // If Gson writes the record as X, Data becomes {"totalCount":"1","UserStudyInfoList":[X]}
        // followed by a newline. totalCount is always the string "1" because exactly one record is
        // wrapped. The TypeToken makes Gson serialise with the declared UserStudyInfoList type.
        lNameValuePairs
                .add(new BasicNameValuePair(
                        "Data",
                        "{\"totalCount\":\"1\",\"UserStudyInfoList\":["
                                + gson.toJson(userStudyInfoList,
                                new TypeToken<UserStudyInfoList>() {
                                }.getType()) + "]}\n"));
        lNameValuePairs.add(new BasicNameValuePair("mac",
                mac));
        // The record is serialised a second time here for logcat only; the logged text matches the
        // Data field but is not sent.
        Log.i("PostStudyInfo", "url1=="
                + url
                + "?method=SyncUserStudyData"
                + "&UserID="
                + MyApplication.myUser.getUserID()
                + "&coursenumber="
                + coursenumber
                + "&Data={\"totalCount\":\"1\",\"UserStudyInfoList\":["
                + gson.toJson(userStudyInfoList,
                new TypeToken<UserStudyInfoList>() {
                }.getType()) + "]}\n");
    }

    @Override
    public String connect() {
        // This stays null unless a 200 reply arrives that is not the 401 marker.
        String result = null;

        StringBuilder s = new StringBuilder();
        BufferedReader reader = null;
        try {
            HttpPost lHttpPost = new HttpPost(url);

            lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,
                    HTTP.UTF_8));
            HttpResponse response = lClient.execute(lHttpPost);
            saveStatusCode(response.getStatusLine().getStatusCode(), url);
            // The status goes to logcat as well as the hook, so failed uploads show up even though
            // no result is logged.
            Log.i("yk", "StudyInfoUPCode="
                    + response.getStatusLine().getStatusCode());
            if (200 == response.getStatusLine().getStatusCode()) {

                InputStream instream = response.getEntity().getContent();
                String sResponse;
                reader = new BufferedReader(new InputStreamReader(instream,
                        HTTP.UTF_8));
                while ((sResponse = reader.readLine()) != null) {

                    s = s.append(sResponse);

                }
                // Returning result here gives null, because it has not been assigned yet.
                if ("{\"Type\":401}".equals(s.toString())){
                    if(checkLogonListener !=null){
                        checkLogonListener.isLoginout(true);
                    }
                    return result;
                }
                // The whole joined body is returned as is; the caller decides what it means.
                result = s.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
