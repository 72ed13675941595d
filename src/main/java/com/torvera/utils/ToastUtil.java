/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.torvera.utils;

import android.widget.Toast;

import com.torvera.application.MyApplication;

public class ToastUtil {
	/** Call on the main thread. */
	public static void showToast(String msg) {
		Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
