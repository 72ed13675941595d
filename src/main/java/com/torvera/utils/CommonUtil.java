package com.torvera.utils;

import com.torvera.application.MyApplication;

public class CommonUtil {
	/** Runs r on the main thread, through the Handler MyApplication creates there. */
	public static void runOnUIThread(Runnable r) {
		MyApplication.mainHandler.post(r);
	}
}
