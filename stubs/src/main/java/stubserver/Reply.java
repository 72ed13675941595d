package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/** Part of the stand-in for the app's remote server: one answer (status, type, body). */
public class Reply {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** The body the app reads as "signed out" (compared as raw text, so exactly this). */
	static final String LOGGED_OUT = "{\"Type\":401}";

	final int status;
	final String type;
	final byte[] body;
	final Map<String, String> headers = new LinkedHashMap<String, String>();

	Reply(int status, String type, byte[] body) {
		this.status = status;
		this.type = type;
		this.body = body;
	}

	static Reply json(JsonElement e) {
		return text(GSON.toJson(e), "application/json; charset=utf-8");
	}

	static Reply text(String s) {
		return text(s, "text/plain; charset=utf-8");
	}

	static Reply text(String s, String type) {
		return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8));
	}

	static Reply html(String s) {
		return text(s, "text/html; charset=utf-8");
	}

	static Reply loggedOut() {
		return text(LOGGED_OUT, "application/json; charset=utf-8");
	}

	static Reply status(int status, String s) {
		return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** Bytes, honouring a "Range: bytes=a-b" request header with 206 (downloads resume with it). */
	static Reply bytes(String type, byte[] all, String range) {
		if (range == null || !range.startsWith("bytes=")) {
			Reply r = new Reply(200, type, all);
			r.headers.put("Accept-Ranges", "bytes");
			return r;
		}
		String spec = range.substring(6).split(",")[0].trim();
		int dash = spec.indexOf('-');
		long from;
		long to;
		if (dash == 0) {
			long n = Long.parseLong(spec.substring(1));
			from = Math.max(0, all.length - n);
			to = all.length - 1;
		} else {
			from = Long.parseLong(spec.substring(0, dash));
			to = dash == spec.length() - 1 ? all.length - 1 : Math.min(all.length - 1, Long.parseLong(spec.substring(dash + 1)));
		}
		if (from >= all.length || from > to) {
			Reply r = new Reply(416, type, new byte[0]);
			r.headers.put("Content-Range", "bytes */" + all.length);
			return r;
		}
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(all, (int) from, part, 0, part.length);
		Reply r = new Reply(206, type, part);
		r.headers.put("Accept-Ranges", "bytes");
		r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		return r;
	}
}
