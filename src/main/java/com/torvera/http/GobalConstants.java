/*
 * Holds the server addresses and the method names that request classes send as the "method"
 * parameter. The URL values are computed once, when the nested URL class is first loaded. The
 * "torvera.server" property must therefore be set before any of them is read; a later change has
 * no effect. Method names are sent exactly as written and differ by case, for example
 * GetUserCourseInfo and getUserCourseInfo are separate constants.
 */
package com.torvera.http;

import android.os.Environment;

public class GobalConstants {



	public static class URL {

		// The system property "torvera.server" (for example http://127.0.0.1:8080) points every server
		// address below at one host; without it each keeps its own.
		private static String host(String original) {
			// Returns the property verbatim, so it should carry scheme and port but no trailing
			// slash, because callers append paths.
			return System.getProperty("torvera.server", original);
		}
		public final static String TRAINING_PORTAL = host("http://www.training-portal.example");
		public final static String TRAINING_PLATFORM = host("http://www.training-platform.example");
		public final static String PORTAL = host("http://www.portal.example");
		public final static String PORTAL_A = host("http://www.portal-a.example");
		public final static String NOTICE_HOST = host("http://training.example");

				public  final static String DEFAULTPREFIX=host("http://www.training.example")+"/api/mobile/default.aspx";

		/**
		 * This value is sent as the Portal query parameter by the requests that build their url by
		 * hand.
		 */
		public final static String PlatformNo = "1";
		public final static String uriHead= host("http://www.training.example");
		public static final String UPDATEURL=host("http://update.example:8080")+"/update/torvera/androidupdate.ini";
		/**
		 * The path ends with a slash, so file names can be appended directly. It is read from
		 * external storage when the class loads.
		 */
		public final static String downrootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lz_jyzxvideo/";

	}

	/**
	 * Method is an inner, not static, class, but its members are compile-time constants, so they
	 * are read as GobalConstants.Method.X without any instance.
	 */
	public class Method {
		public static final String CheckLoginStatus = "CheckLoginStatus";
		public static final String getCourseInfoList = "getCourseInfoList";
		public static final String getChannelInfoList = "getChannelInfoList";
		public static final String ValidateUser = "ValidateUser";
		public static final String GetUserInfo = "GetUserInfo";
		public static final String GetClassCourseInfoList = "GetClassCourseInfoList";
		public static final String GetUserCourseInfo = "GetUserCourseInfo";
		public static final String SyncUserStudyData = "SyncUserStudyData";
		public static final String getArticleInfoList = "getArticleInfoList";
		// 频道列表
		public static final String getArticleChannelInfoList = "getArticleChannelInfoList";
		public static final String getUserCourseInfo = "getUserCourseInfo";
		// 更新视频播放节点
		public static final String UploadTimeNode = "UploadTimeNode";
		public static final String getBookInfoList = "getBookInfoList";
		public static final String getBookSort = "getBookSort";
		public static final String getBookChapterInfoList = "getBookChapterInfoList";
		public static final String getRankInfoList = "getRankInfoList";
		public static final String getlink = "getlink";
		public static final String getNoticeInfoList = "getNoticeInfoList";
		public static final String getNoticeInfoContent = "getNoticeInfoContent";
		public static final String getTrainingClass = "getTrainingClass";
		public static final String GetExamList = "GetExamList";

		public static final String GetGroupList = "GetGroupList";
		public static final String GetExamType = "GetExamType";
		public static final String GetExam = "GetExam";

		public static final String UpdateLoginStatus = "UpdateLoginStatus";
		public static final String UpdateTrainingStudentup = "UpdateTrainingStudentup";
		public static final String UpdateTrainingStudentdown = "UpdateTrainingStudentdown";

	}
}
