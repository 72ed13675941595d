package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone: starts the stub server and the app's launcher activity under Robolectric, as a user's
 * phone would, then carries out a user's steps and prints the foreground screen after each one.
 * It does the phone's part and no more: it launches the activities the app starts, finishes and
 * returns from them, hands results back, gives the screen on top the keys' focus, turns the screen,
 * switches the network, draws the screen, loads the WebViews' pages and plays the videos the stub
 * server serves (Robolectric's VideoView plays nothing), all on Robolectric's clock. Its screen is
 * 480x800 pixels (mdpi), the size it draws (800x480 when turned).
 *
 * Run (see README): mvn -q test -Dtest=StartApp -Dsteps="type name demo; type pwd 123456a; tap login"
 * -Ddevice=IMEI gives the phone its device id; -Dtorvera.server=URL uses a stub server already running.
 * Steps are separated by ';' or new lines (-Dsteps.file=FILE reads them from a file); an id name is
 * the app's own (com.torvera's R) before the framework's:
 *   type ID TEXT      put TEXT into the view with id name ID
 *   enter ID          press the keyboard's Enter (or its action key: search, done...) in the field ID
 *   tap ID            tap the view with id name ID (in the shown focusable popup or dialog, if one is, else the screen)
 *   touch X Y         touch the screen at pixel X,Y of the drawn screen, as a finger's tap does
 *   tapText TEXT      tap the first shown view whose text is TEXT
 *   row ID N          tap row N of the list (ListView, PullToRefresh list, GridView, RecyclerView) ID
 *   pull ID down|up   pull the PullToRefresh list ID down (refresh) or up (next page)
 *   back              press back (closes a shown focusable popup or dialog first)
 *   turn land|port    turn the phone
 *   net wifi|mobile|none   switch the network
 *   open NAME [KEY=VALUE ...]  start the app's activity com.torvera.activity.NAME by its intent, with
 *                     string extras (KEY:int=N for a number), as another screen's icon would
 *   wait MS           let MS milliseconds pass
 *   shot FILE         save a PNG of the screen, once the views' animations (images fading in) have ended
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-normal-mdpi")
public class StartApp {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final Map<WebView, String> pageUrls = new WeakHashMap<>();
	private final Map<VideoView, String> playingSources = new WeakHashMap<>();
	private final Map<VideoView, int[]> playing = new WeakHashMap<>();
	private Bitmap display;
	private final Map<WebView, String> pageTexts = new WeakHashMap<>();

	@Test
	public void run() throws Exception {
		String server = StubServer.start();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId(System.getProperty("device", "860000000000001"));
		net("wifi");
		String steps = System.getProperty("steps", "");
		if (System.getProperty("steps.file") != null) {
			steps = new String(Files.readAllBytes(Paths.get(System.getProperty("steps.file"))), StandardCharsets.UTF_8);
		}
		System.out.println("server: " + server);
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launch(launch, -1);
		settle(500);
		print("start");
		for (String step : steps.split("[;\n]")) {
			step = step.trim();
			if (step.isEmpty()) continue;
			try {
				step(step);
			} catch (Exception e) {
				System.out.println("step failed: " + step + ": " + e);
			}
			print(step);
		}
	}

	private void step(String step) throws Exception {
		String[] w = step.split("\\s+", 3);
		switch (w[0]) {
			case "type": {
				TextView v = (TextView) find(w[1]);
				v.requestFocus();
				v.setText(w.length > 2 ? w[2] : "");
				break;
			}
			case "enter": {
				// The keyboard's part (InputMethodService.sendKeyChar('\n')): the field's action key when it
				// has one, else the Enter key's events.
				TextView v = (TextView) find(w[1]);
				v.requestFocus();
				EditorInfo info = new EditorInfo();
				v.onCreateInputConnection(info);
				int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
				if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action > EditorInfo.IME_ACTION_NONE) {
					v.onEditorAction(action);
				} else {
					for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) v.dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_ENTER));
				}
				break;
			}
			case "tap": {
				View v = find(w[1]);
				if (!v.performClick() && v instanceof Checkable) ((Checkable) v).toggle();
				break;
			}
			case "tapText": {
				View v = findText(step.substring(step.indexOf(' ') + 1).trim());
				if (v == null) throw new IllegalArgumentException("no view shows that text");
				v.performClick();
				break;
			}
			case "touch": touch(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "row": row(find(w[1]), Integer.parseInt(w[2])); break;
			case "pull": pull(find(w[1]), w[2]); break;
			case "back": {
				PopupWindow p = takingPopup();
				Dialog d = shownDialog();
				for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
					KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
					if (p != null) p.getContentView().getRootView().dispatchKeyEvent(key);
					else if (d != null) d.dispatchKeyEvent(key); else top().get().dispatchKeyEvent(key);
				}
				break;
			}
			case "turn": {
				Configuration c = new Configuration(top().get().getResources().getConfiguration());
				c.orientation = "land".equals(w[1]) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
				RuntimeEnvironment.setQualifiers("land".equals(w[1]) ? "+land" : "+port");
				Activity before = top().get();
				top().configurationChange(c);
				// a screen that doesn't handle the turn itself is made anew: it is shown in the window again
				if (top().get() != before) top().visible().windowFocusChanged(true);
				break;
			}
			case "net": net(w[1]); break;
			case "open": {
				Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.torvera.activity." + w[1]);
				for (String extra : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
					String[] kv = extra.split("=", 2);
					if (kv[0].endsWith(":int")) i.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
					else i.putExtra(kv[0], kv[1]);
				}
				launch(i, -1);
				break;
			}
			case "wait": settle(Long.parseLong(w[1])); return;
			case "shot": shot(w[1]); return;
			default: throw new IllegalArgumentException("unknown step");
		}
		settle(300);
	}

	/**
	 * Lets MS milliseconds pass on the phone's clock (Robolectric's), in small steps: the main looper
	 * runs what falls due, the screen is drawn as a display would (which also moves drawers and
	 * scrollers), videos play on, and the activities the app starts or finishes are followed. Real
	 * time passes too, in shorter steps, for the app's background work and the stub server.
	 */
	private void settle(long ms) throws Exception {
		long step = ms > 5000 ? 100 : 20;
		for (long done = 0; done < ms || done == 0; done += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			follow();
			play((int) step);
			if (!stack.isEmpty() && (step == 20 || done % 1000 == 0)) draw(top().get().getWindow().getDecorView());
			Thread.sleep(step == 20 ? 20 : 5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	private void draw(View root) {
		boolean land = root.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int w = land ? 800 : 480;
		int h = land ? 480 : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		if (display == null || display.getWidth() != w) display = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(display));
	}

	/**
	 * Robolectric's VideoView plays nothing: the phone does the media player's part. A video is
	 * prepared with the length its media file gives, then plays on with the clock while started,
	 * and tells its listener when it has ended.
	 */
	private void play(int elapsed) {
		if (stack.isEmpty()) return;
		for (VideoView v : videoViews(top().get().getWindow().getDecorView(), new ArrayList<VideoView>())) {
			ShadowVideoView sv = shadowOf(v);
			String src = sv.getVideoPath() != null ? sv.getVideoPath() : sv.getVideoURIString();
			if (src == null) continue;
			int[] p = playing.get(v);
			if (!src.equals(playingSources.get(v))) {
				playingSources.put(v, src);
				p = new int[] {mediaLength(src), 0};
				playing.put(v, p);
				sv.setDuration(p[0]);
				if (sv.getOnPreparedListener() != null) sv.getOnPreparedListener().onPrepared(null);
			}
			if (p[1] == 0 && sv.getCurrentVideoState() == ShadowVideoView.START) {
				int pos = v.getCurrentPosition() + elapsed;
				if (pos >= p[0]) {
					p[1] = 1;
					v.seekTo(p[0]);
					if (sv.getOnCompletionListener() != null) sv.getOnCompletionListener().onCompletion(null);
				} else {
					v.seekTo(pos);
				}
			}
		}
	}

	private static List<VideoView> videoViews(View v, List<VideoView> found) {
		if (v instanceof VideoView) found.add((VideoView) v);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) videoViews(g.getChildAt(i), found);
		}
		return found;
	}

	private void follow() {
		if (!stack.isEmpty()) pages(top().get().getWindow().getDecorView());
		boolean changed = true;
		while (changed) {
			changed = false;
			if (!stack.isEmpty()) {
				ShadowActivity.IntentForResult next = shadowOf(top().get()).getNextStartedActivityForResult();
				if (next != null) {
					launch(next.intent, next.requestCode);
					changed = true;
					continue;
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (a.isFinishing() || a.isDestroyed()) {
					finish(i);
					changed = true;
					break;
				}
			}
		}
	}

	/** A WebView's part: fetches the page it was asked to load and tells its client the page finished. */
	private void pages(View v) {
		if (v instanceof WebView) {
			WebView w = (WebView) v;
			String url = shadowOf(w).getLastLoadedUrl();
			if (url != null && !url.equals(pageUrls.get(w))) {
				pageUrls.put(w, url);
				try (InputStream in = new URL(url).openStream()) {
					String html = new String(readAll(in), StandardCharsets.UTF_8);
					pageTexts.put(w, html.replaceAll("(?s)<(script|style).*?</\\1>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
				} catch (Exception e) {
					pageTexts.put(w, "(page not loaded: " + e + ")");
				}
				if (w.getWebViewClient() != null) w.getWebViewClient().onPageFinished(w, url);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) pages(g.getChildAt(i));
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	private void launch(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) top().pause().stop();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			requestCodes.add(requestCode);
			c.setup().windowFocusChanged(true);
		} catch (ClassNotFoundException | NullPointerException e) {
			System.out.println("not an activity of the app: " + intent);
		}
	}

	private void finish(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity done = c.get();
		boolean wasTop = i == stack.size();
		if (!done.isDestroyed()) {
			if (wasTop) c.pause();
			c.stop().destroy();
		}
		if (wasTop && !stack.isEmpty()) {
			Activity prev = top().get();
			if (requestCode >= 0) {
				shadowOf(prev).receiveResult(new Intent().setComponent(done.getComponentName()),
						shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
			}
			top().restart().start().resume();
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	private PopupWindow shownPopup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** The shown popup that takes the steps and keys; one that takes no focus (a field's error hint) leaves them to what is beneath it. */
	private PopupWindow takingPopup() {
		PopupWindow p = shownPopup();
		return p != null && p.isFocusable() ? p : null;
	}

	/** The dialog shown on top; a destroyed screen's dialogs went with its window. */
	private Dialog shownDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = shown.get(i).getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
			boolean gone = owner instanceof Activity && ((Activity) owner).isDestroyed();
			if (shown.get(i).isShowing() && !gone) return shown.get(i);
		}
		return null;
	}

	/** The root of the window that takes the steps over the screen: a focusable popup's, else a shown dialog's; null when none shows. */
	private View overlay() {
		PopupWindow p = takingPopup();
		if (p != null) return p.getContentView().getRootView();
		Dialog d = shownDialog();
		return d != null && d.getWindow() != null ? d.getWindow().getDecorView() : null;
	}

	/** Lays out a popup's or dialog's window as the screen shows it (where its gravity puts it, a dialog in the middle) and gives its place. */
	private Rect place(View window) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
		boolean wide = lp.width == ViewGroup.LayoutParams.MATCH_PARENT;
		window.measure(View.MeasureSpec.makeMeasureSpec(wide ? 480 : 440, wide ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.AT_MOST));
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		Rect at = new Rect();
		Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, window.getMeasuredWidth(), window.getMeasuredHeight(), new Rect(0, 0, display.getWidth(), display.getHeight()), at);
		return at;
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		View o = overlay();
		if (o != null) roots.add(o);
		else if (!stack.isEmpty()) roots.add(top().get().getWindow().getDecorView());
		return roots;
	}

	/** The shown view with id name ID: the app's own id (com.torvera's R) before the framework's. */
	private View find(String idName) {
		Application app = RuntimeEnvironment.getApplication();
		for (String pkg : new String[] {app.getPackageName(), "android"}) {
			int id = app.getResources().getIdentifier(idName, "id", pkg);
			for (View root : roots()) {
				View v = id != 0 ? find(root, id) : null;
				if (v != null) return v;
			}
		}
		throw new IllegalArgumentException("no shown view has the id " + idName);
	}

	private View find(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static String entryName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private View findText(String text) {
		for (View root : roots()) {
			View v = findText(root, text);
			if (v != null) return v;
		}
		return null;
	}

	private View findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	private void row(View list, int n) {
		if (list instanceof PullToRefreshAdapterViewBase) {
			list = ((PullToRefreshAdapterViewBase<?>) list).getRefreshableView();
		}
		if (list instanceof RecyclerView) {
			RecyclerView rv = (RecyclerView) list;
			rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			rv.layout(0, 0, 480, 800);
			rv.scrollToPosition(n);
			rv.findViewHolderForAdapterPosition(n).itemView.performClick();
			return;
		}
		AdapterView<?> av = (AdapterView<?>) list;
		int pos = n + (av instanceof ListView ? ((ListView) av).getHeaderViewsCount() : 0);
		View row = av.getAdapter().getView(pos, null, av);
		if (av.getOnItemClickListener() == null) row.performClick(); else av.performItemClick(row, pos, av.getAdapter().getItemId(pos));
	}

	/** What a user's pull and release does: the list goes to refreshing and its listener is told. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void pull(View v, String direction) throws Exception {
		PullToRefreshBase p = (PullToRefreshBase) v;
		PullToRefreshBase.Mode m = "up".equals(direction) ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START;
		field("mCurrentMode").set(p, m);
		Method setState = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
		setState.setAccessible(true);
		setState.invoke(p, PullToRefreshBase.State.REFRESHING, new boolean[] {true});
		Object one = field("mOnRefreshListener").get(p);
		Object two = field("mOnRefreshListener2").get(p);
		if (one != null) {
			((PullToRefreshBase.OnRefreshListener) one).onRefresh(p);
		} else if (two != null && m == PullToRefreshBase.Mode.PULL_FROM_START) {
			((PullToRefreshBase.OnRefreshListener2) two).onPullDownToRefresh(p);
		} else if (two != null) {
			((PullToRefreshBase.OnRefreshListener2) two).onPullUpToRefresh(p);
		}
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field f = PullToRefreshBase.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private void net(String kind) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = "none".equals(kind) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				"wifi".equals(kind) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** The media the stub server serves (or the app saved from it) say their length in ms in their first line. */
	private static int mediaLength(String source) {
		try (InputStream in = source.startsWith("http") ? open(source) : new FileInputStream(source.replaceFirst("^file://", ""))) {
			byte[] head = new byte[64];
			int n = in.read(head);
			String first = new String(head, 0, Math.max(n, 0), StandardCharsets.US_ASCII).split("\n")[0];
			return Integer.parseInt(first.replaceAll("\\D", ""));
		} catch (Exception e) {
			return 60000;
		}
	}

	private static InputStream open(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Range", "bytes=0-63");
		return c.getInputStream();
	}

	/** A finger's tap at pixel (x, y) of the drawn screen, on the window shown on top: down, a moment, up. */
	private void touch(int x, int y) throws Exception {
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			if (action == MotionEvent.ACTION_UP) settle(60);
			View root = overlay();
			Rect at = root != null ? place(root) : new Rect();
			if (root == null) draw(root = top().get().getWindow().getDecorView());
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x - at.left, y - at.top, 0));
		}
	}

	/** Whether a shown view runs an animation that comes to an end (as an image the image loader fades in). */
	private static boolean animating(View v) {
		if (v.getVisibility() != View.VISIBLE) return false;
		Animation a = v.getAnimation();
		if (a != null && !a.hasEnded() && a.getRepeatCount() != Animation.INFINITE) return true;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (animating(g.getChildAt(i))) return true;
			}
		}
		return false;
	}

	private void shot(String file) throws Exception {
		for (int i = 0; i < 100 && animating(top().get().getWindow().getDecorView()); i++) settle(20);
		draw(top().get().getWindow().getDecorView());
		Bitmap b = display;
		View w = overlay();
		if (w != null) {
			Rect at = place(w);
			Canvas c = new Canvas(b);
			c.translate(at.left, at.top);
			w.draw(c);
		}
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("saved " + file);
	}

	private void print(String step) {
		System.out.println("=== after: " + step);
		if (stack.isEmpty()) {
			System.out.println("(the app has closed)");
			return;
		}
		System.out.println("screen: " + top().get().getClass().getSimpleName());
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) System.out.println("toast: " + toast);
		if (shownPopup() != null) {
			System.out.println("popup:");
			dump(shownPopup().getContentView().getRootView(), "  ");
		}
		Dialog d = shownDialog();
		if (d != null && d.getWindow() != null) {
			System.out.println("dialog:");
			dump(d.getWindow().getDecorView(), "  ");
		}
		dump(top().get().getWindow().getDecorView(), "");
		ShadowToast.reset();
	}

	private void dump(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		StringBuilder line = new StringBuilder();
		if (v.getId() > 0 && entryName(v) != null) line.append('#').append(entryName(v)).append(' ');
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append('"').append(((TextView) v).getText().toString().replace('\n', ' ')).append("\" ");
		} else if (v instanceof EditText && ((EditText) v).getHint() != null) {
			line.append("hint \"").append(((EditText) v).getHint()).append("\" ");
		}
		if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) line.append("(checked) ");
		if (v instanceof WebView && pageUrls.get(v) != null) {
			line.append(pageUrls.get(v)).append(" page: \"").append(pageTexts.get(v)).append("\" ");
		}
		if (line.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + " " + line.toString().trim());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), line.length() > 0 ? indent + "  " : indent);
		}
	}
}
