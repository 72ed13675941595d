package com.torvera.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torvera.application.MyApplication;

public class AppUtils {
	/** Sent when neither the IMEI nor ANDROID_ID can be read. */
	private static final String DEFAULT_IMEI = "000000000000000";

	/**
	 * 设备标识，作为 mac 参数发给服务器。Never throws: when READ_PHONE_STATE is denied or the
	 * device has no IMEI, ANDROID_ID is used, and then a fixed 15-zero value.
	 */
	public static String getImei() {
		Context context = MyApplication.getContext();
		if (context == null) {
			return DEFAULT_IMEI;
		}
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {
			imei = null;
		}
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				imei = null;
			}
		}
		return TextUtils.isEmpty(imei) ? DEFAULT_IMEI : imei;
	}
}
