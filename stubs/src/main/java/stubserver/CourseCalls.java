package stubserver;

import java.util.Map;

/** Part of the stand-in for the app's remote server (in progress). */
class CourseCalls {

	static void register(Map<String, StubServer.Call> calls) {
	}

	static Reply file(Req r, State s) {
		return null;
	}
}
