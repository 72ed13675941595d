package com.torvera.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvera.activity.MoreSetActivity;
import com.torvera.http.GobalConstants;
import com.torvera.http.HttpUrlConnectionUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Properties;

/**
 * 检查更新. Reads the update file GobalConstants.URL.UPDATEURL, lines of key=value (UTF-8):
 * <pre>
 * versionCode=2
 * versionName=1.1
 * url=http://host/path/app.apk
 * </pre>
 * When versionCode is higher than the installed one a dialog offers the update, which opens url.
 * Started from MoreSetActivity (the user asked) it also says when the app is up to date or the
 * check failed; the check at start stays silent then.
 */
public class CheckVersion {
	private Context context;

	public CheckVersion(Context context) {
		this.context = context;
	}

	public void startCheck() {
		new CheckTask().execute();
	}

	private boolean isManual() {
		return context instanceof MoreSetActivity;
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private class CheckTask extends AsyncTask<Void, Void, Properties> {
		@Override
		protected Properties doInBackground(Void... params) {
			HttpURLConnection conn = HttpUrlConnectionUtil.download(GobalConstants.URL.UPDATEURL);
			if (conn == null) {
				return null;
			}
			try {
				InputStream is = conn.getInputStream();
				Properties ini = new Properties();
				ini.load(new InputStreamReader(is, "UTF-8"));
				is.close();
				return ini;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				conn.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Properties ini) {
			if (context instanceof Activity && ((Activity) context).isFinishing()) {
				return;
			}
			int newCode;
			try {
				newCode = Integer.parseInt(ini.getProperty("versionCode").trim());
			} catch (Exception e) {
				// no answer, or no valid versionCode
				if (isManual()) {
					Toast.makeText(context, "检查更新失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			if (newCode > getVersionCode()) {
				showUpdateDialog(ini.getProperty("versionName", ""), ini.getProperty("url", "").trim());
			} else if (isManual()) {
				Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showUpdateDialog(String versionName, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + versionName + "\n是否立即更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
