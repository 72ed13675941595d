package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's remote server (the training portal behind every host the app names:
 * .../api/mobile/default.aspx with a "method" parameter, .../ipad/default.aspx, the update file,
 * media files, images and pages). It listens on 127.0.0.1, keeps its state in memory (seeded from
 * stubs/seed.json) and computes every answer from that state.
 *
 * Tests: {@code StubServer.start()} once before the app starts (it sets the system property
 * torvera.server that GobalConstants reads), {@code StubServer.reset()} to go back to the seed.
 * Standalone: {@code java -cp <test classpath> stubserver.StubServer [port]} (default 8080).
 */
public class StubServer {

	/** A call of the "method" API: gets the parsed request and the state (locked), returns the reply. */
	public interface Call {
		Reply answer(Req req, State state) throws Exception;
	}

	private static final Map<String, Call> CALLS = new HashMap<String, Call>();
	static {
		AccountCalls.register(CALLS);
		ContentCalls.register(CALLS);
		CourseCalls.register(CALLS);
		TrainingCalls.register(CALLS);
	}

	static void add(Map<String, Call> calls, String method, Call call) {
		calls.put(method.toLowerCase(Locale.ROOT), call);
	}

	private static HttpServer server;
	private static State state;
	private static String base;
	/**
	 * For tests of failures: /stub/fail?what=X[&status=N] makes every call of method X (or of a path
	 * ending in X) answer HTTP N, or without a status close the connection unanswered (a network
	 * error); /stub/fail alone or a reset ends it.
	 */
	private static volatile String failing;
	private static volatile int failStatus;

	/**
	 * Starts the server once per JVM on a free port of 127.0.0.1, sets torvera.server and returns
	 * the base address. If a server of this JVM answers already (also one started from another
	 * class loader, as Robolectric's sandbox has its own), its address is returned.
	 */
	public static synchronized String start() {
		// The app runs on the JVM here: Retrofit posts enqueue() callbacks to the main looper (as on
		// a phone) only when it sees the Android VM, so tell it that before the app's first call.
		System.setProperty("java.vm.name", "Dalvik");
		String running = System.getProperty("torvera.server");
		if (running != null && answers(running)) {
			return running;
		}
		base = listen(0);
		System.setProperty("torvera.server", base);
		return base;
	}

	/** Puts the state of the server of this JVM back to the seed (over HTTP, see start()). */
	public static void reset() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(start() + "/stub/reset").openConnection();
			con.setRequestMethod("POST");
			if (con.getResponseCode() != 200) {
				throw new IllegalStateException("stub reset: HTTP " + con.getResponseCode());
			}
			con.getInputStream().close();
		} catch (IOException e) {
			throw new IllegalStateException("stub reset failed", e);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String url = listen(port);
		System.out.println("stub server on " + url + " (run the app with -Dtorvera.server=" + url + ")");
	}

	private static String listen(int port) {
		try {
			state = new State();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			return "http://127.0.0.1:" + server.getAddress().getPort();
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on port " + port, e);
		}
	}

	private static boolean answers(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url + "/stub/ping").openConnection();
			con.setConnectTimeout(1000);
			con.setReadTimeout(2000);
			boolean ok = con.getResponseCode() == 200;
			con.getInputStream().close();
			return ok;
		} catch (IOException e) {
			return false;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req req = new Req(ex, base(ex));
			reply = route(req);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		if (reply == null) {
			System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> connection closed");
			ex.close();
			return;
		}
		log(ex, reply);
		send(ex, reply);
	}

	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
	}

	private static Reply route(Req req) throws Exception {
		String path = req.path.toLowerCase(Locale.ROOT);
		if (path.equals("/stub/ping")) {
			return Reply.text("ok");
		}
		if (path.equals("/stub/reset")) {
			synchronized (StubServer.class) {
				state = new State();
			}
			failing = null;
			return Reply.text("reset");
		}
		if (path.equals("/stub/fail")) {
			failStatus = req.get("status") == null ? 0 : Integer.parseInt(req.get("status"));
			failing = req.get("what");
			return Reply.text("fail " + failing);
		}
		String f = failing;
		if (f != null && (f.equalsIgnoreCase(req.get("method")) || req.path.endsWith(f))) {
			return failStatus > 0 ? Reply.status(failStatus, "failing") : null;
		}
		State s = state;
		if (path.endsWith("/default.aspx")) {
			String method = req.get("method");
			Call call = method == null ? null : CALLS.get(method.toLowerCase(Locale.ROOT));
			if (call == null) {
				return Reply.status(404, "unknown method " + method);
			}
			synchronized (s) {
				return call.answer(req, s);
			}
		}
		synchronized (s) {
			if (path.endsWith("/androidupdate.ini")) {
				return AccountCalls.updateFile(req, s);
			}
			Reply r = ContentCalls.file(req, s);
			if (r == null) {
				r = CourseCalls.file(req, s);
			}
			if (r != null) {
				return r;
			}
		}
		return Reply.status(404, "not found: " + req.path);
	}

	private static void log(HttpExchange ex, Reply reply) {
		if (Boolean.getBoolean("stub.quiet")) {
			return;
		}
		String body = reply.type.startsWith("video") || reply.type.startsWith("image") ? reply.body.length + " bytes"
				: new String(reply.body, java.nio.charset.StandardCharsets.UTF_8);
		if (body.length() > 300) {
			body = body.substring(0, 300) + "...";
		}
		System.out.println("[stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status + " " + body);
	}

	private static void send(HttpExchange ex, Reply reply) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			while (in.read() >= 0) {
				// drain
			}
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.status, head ? -1 : (reply.body.length == 0 ? -1 : reply.body.length));
		if (!head && reply.body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		}
		ex.close();
	}
}
