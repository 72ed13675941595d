/*
 * Opens HttpURLConnections for downloads and returns them already connected, with the status
 * checked, or returns null on a rejected status or any exception. Reading the body and closing the
 * connection are left to the caller.
 */
package com.torvera.http;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http连接工具类
 */
public class HttpUrlConnectionUtil {

    /**
     * Only status 200 counts as success; every other code is logged and gives null.
     */
    public static HttpURLConnection download(String address) {
        HttpURLConnection conn;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");
            // This 5000 ms limit applies only to setting up the connection.
            conn.setConnectTimeout(5000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return conn;
            } else {
                Log.e("HttpURLConnection", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpURLConnection", "发生异常，请求失败");
        }
        return null;
    }

    /**
     * 支持断点续传
     *
     * @param address
     * @param currentLength 已完成字节
     * @return
     */
    public static HttpURLConnection download(String address, long currentLength) {
        HttpURLConnection conn;
        try {
            URL url = new URL(address);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(5000);

            // For example, currentLength 1024 sends "bytes=1024-", which asks for everything from
            // byte 1024 to the end.
            conn.setRequestProperty("Range", "bytes=" + currentLength+ "-");

            conn.connect();
            int code = conn.getResponseCode();
            // 206 means the server honoured the range. 200 means it ignored the range and is
            // sending the whole file from byte 0, so the caller must check the code before
            // appending to a partial file.
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
                Log.e("断点续传", "请求成功");
                return conn;
            } else {
                Log.e("HttpURLConnection", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HttpURLConnection", "发生异常，请求失败");
        }
        return null;
    }
}
