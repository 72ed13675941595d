package stubserver;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Bugly crash-report service, which can't be reached here: in the app's host
 * (Robolectric, see src/test/resources/robolectric.properties) initCrashReport starts no reporting
 * and contacts no server.
 */
@Implements(CrashReport.class)
public class ShadowCrashReport {
	@Implementation
	protected static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
