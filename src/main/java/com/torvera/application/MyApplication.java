/*
 * Android application class that, at process start, sets up a static app context, a main-thread
 * Handler, the Universal Image Loader, xUtils and Bugly crash reporting. It also holds app-wide
 * static lists and maps that screens share. The static fields can be reached before onCreate runs,
 * but context, mainHandler and oList stay null until it does.
 */
package com.torvera.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.torvera.bean.CourseListInfo;
import com.torvera.bean.User;
import com.torvera.downmanager.DownFileInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class MyApplication extends Application {
	private static Context context;
	public static User myUser = new User();

	private static MyApplication myApplication = null;
    /**
     * Created in onCreate, which runs on the main thread, so runnables posted to it run on the
     * main looper.
     */
    public static Handler mainHandler;
    public static ArrayList<DownFileInfo> list = new ArrayList<DownFileInfo>();
    public static List<Activity> oList;
    public static HashMap<String, DownFileInfo> downMap = new HashMap<String, DownFileInfo>();
    public static HashMap<String,DownFileInfo> progressMap=new HashMap<String,DownFileInfo>();
    public static ArrayList<CourseListInfo> courselist = new ArrayList<CourseListInfo>();
    /**
     * Each entry holds the Cancelable for an xUtils request, so a later caller can look up its key
     * and cancel it; none of these HashMaps is synchronized.
     */
    public static HashMap<String,Callback.Cancelable> downloadInfoMap=new HashMap<String,Callback.Cancelable>();


	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getContext returns non-null for the rest of startup, including
		// the image loader setup below.
		context = getApplicationContext();
		mainHandler=new Handler();
		this.initImageLoader(context);
		x.Ext.init(this);
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID",false);
        oList=new ArrayList<>();
	}
	public static synchronized MyApplication getInstance() {
		if (myApplication == null) {
			myApplication = new MyApplication();
		}
		return myApplication;
	}

	// 忽略流量费用
	private boolean cachedIgnore = false;

    /* 忽略流量费用
	 */
	public void ignoreflowfee(boolean ignore) {
		cachedIgnore = ignore;
	}



	/**
	 * Returns the flag last passed to ignoreflowfee, or false if it was never called on this
	 * instance.
	 */
	public boolean getIgnoreflowfee() {
		return cachedIgnore;
	}



	/**
	 * Must run before any ImageLoader display call. Thread priority is NORM_PRIORITY - 2 (5 - 2 =
	 * 3), LIFO serves the newest request first, the memory cache keeps one size per image, and
	 * disk cache files are named by an MD5 hash of the URI.
	 */
	public void initImageLoader(Context context) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()//硬盘缓存名字
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs() // Remove for release app
					.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return context;
	}

	public Map<Integer, String> selectGroupMap = new HashMap<Integer, String>();



    /**
     * Finishes every non-null Activity in oList but leaves them in the list; throws
     * NullPointerException if called before onCreate has created oList.
     */
    public static void removeALLActivity_() {
        for (Activity activity :oList) {
            if (activity != null)
                activity.finish();
            }

        }
}
