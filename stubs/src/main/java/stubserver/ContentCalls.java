package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.State.Article;
import stubserver.State.Channel;
import stubserver.State.Course;
import stubserver.State.Group;
import stubserver.State.Notice;
import stubserver.State.TrainClass;
import stubserver.State.User;

/**
 * Part of the stand-in for the app's remote server: channels, articles (home banner = channel 11,
 * news = channel 19), notices and their HTML pages, the ranking, and the pages and images the app
 * shows. Images are small PNGs made here; pages are HTML made
 * from the seeded texts.
 */
class ContentCalls {

	static void register(Map<String, StubServer.Call> calls) {
		StubServer.add(calls, "getChannelInfoList", ContentCalls::channels);
		StubServer.add(calls, "getArticleChannelInfoList", ContentCalls::articleChannels);
		StubServer.add(calls, "getlink", ContentCalls::getlink);
		StubServer.add(calls, "getArticleInfoList", ContentCalls::searchArticles);
		StubServer.add(calls, "getNoticeInfoList", ContentCalls::notices);
		StubServer.add(calls, "getNoticeInfoContent", ContentCalls::noticePage);
		StubServer.add(calls, "getRankInfoList", ContentCalls::ranking);
	}

	/** getChannelInfoList: course channels, read with org.json (Channel_id, Channel_name, Parent_ID). */
	static Reply channels(Req r, State s) {
		JsonArray list = new JsonArray();
		for (Channel c : s.seed.channels) {
			JsonObject o = new JsonObject();
			o.addProperty("Channel_id", c.Channel_id);
			o.addProperty("Channel_name", c.Channel_name);
			o.addProperty("Parent_ID", c.Parent_ID);
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("ChannelInfoList", list);
		return Reply.json(o);
	}

	/** getArticleChannelInfoList: article channels (ChannelInfo, Gson). */
	static Reply articleChannels(Req r, State s) {
		JsonArray list = new JsonArray();
		for (Channel c : s.seed.articleChannels) {
			JsonObject o = new JsonObject();
			o.addProperty("Channel_id", c.Channel_id);
			o.addProperty("Channel_name", c.Channel_name);
			o.addProperty("Parent_ID", c.Parent_ID);
			o.addProperty("Parent_id", c.Parent_ID);
			list.add(o);
		}
		return AccountCalls.list(list, "ChannelInfoList");
	}

	/** getlink: a bare array of articles, of Channel_id and paged when the app sends those. */
	static Reply getlink(Req r, State s) {
		JsonArray list = new JsonArray();
		for (Article a : State.page(articles(s, r.str("Channel_id"), ""), r.num("Page", 1), r.num("PageCount", 0))) {
			list.add(article(a, r));
		}
		return Reply.json(list);
	}

	/** getArticleInfoList: article search by keyword (title, outline, text), paged. */
	static Reply searchArticles(Req r, State s) {
		JsonArray list = new JsonArray();
		for (Article a : State.page(articles(s, r.str("Channel_id"), r.str("keyword")), r.num("Page", 1), r.num("PageCount", 10))) {
			list.add(article(a, r));
		}
		return AccountCalls.list(list, "articleInfoList");
	}

	/** Newest first. */
	private static List<Article> articles(State s, String channel, String keyword) {
		List<Article> out = new ArrayList<Article>();
		for (Article a : s.seed.articles) {
			if ((channel.isEmpty() || channel.equals(String.valueOf(a.Articlechannel)))
					&& (keyword.isEmpty() || contains(keyword, a.Articletitle, a.Outline, a.Body))) {
				out.add(a);
			}
		}
		out.sort(Comparator.comparing((Article a) -> a.Articlecreatedate).reversed());
		return out;
	}

	private static JsonObject article(Article a, Req r) {
		String page = r.base + "/article/" + a.Articleid + ".html";
		String img = r.base + "/img/article/" + a.Articleid + ".png";
		JsonObject o = new JsonObject();
		o.addProperty("Articleid", a.Articleid);
		o.addProperty("Id", String.valueOf(a.Articleid));
		o.addProperty("Articletitle", a.Articletitle);
		o.addProperty("ArticleAuthor", a.ArticleAuthor);
		o.addProperty("Articlecreatedate", a.Articlecreatedate);
		o.addProperty("Articlechannel", a.Articlechannel);
		o.addProperty("Outline", a.Outline);
		o.addProperty("Tag", a.Tag);
		o.addProperty("Rcount", "0");
		o.addProperty("articleContent", page);
		o.addProperty("Url", page);
		o.addProperty("Icon", img);
		o.addProperty("Articleimg", img);
		return o;
	}

	/** getNoticeInfoList: notices, newest first, by keyword (title or text), paged. */
	static Reply notices(Req r, State s) {
		String keyword = r.str("keyword");
		List<Notice> all = new ArrayList<Notice>();
		for (Notice n : s.seed.notices) {
			if (keyword.isEmpty() || contains(keyword, n.Noticetitle, n.Body)) {
				all.add(n);
			}
		}
		all.sort(Comparator.comparing((Notice n) -> n.Noticecreatedate).reversed());
		JsonArray list = new JsonArray();
		for (Notice n : State.page(all, r.num("Page", 1), r.num("PageCount", 10))) {
			JsonObject o = new JsonObject();
			o.addProperty("Noticeid", n.Noticeid);
			o.addProperty("Noticetitle", n.Noticetitle);
			o.addProperty("NoticeAuthor", n.NoticeAuthor);
			o.addProperty("Noticecreatedate", n.Noticecreatedate);
			o.addProperty("NoticeContent", n.Body.replaceAll("<[^>]*>", ""));
			o.addProperty("Noticeimg", r.base + "/img/notice/" + n.Noticeid + ".png");
			list.add(o);
		}
		return AccountCalls.list(list, "NoticeInfoList");
	}

	/** getNoticeInfoContent: the notice as an HTML page (NoticeContentActivity's WebView). */
	static Reply noticePage(Req r, State s) {
		for (Notice n : s.seed.notices) {
			if (String.valueOf(n.Noticeid).equals(r.str("Noticeid"))) {
				return Reply.html(page(n.Noticetitle, n.NoticeAuthor + " " + n.Noticecreatedate, n.Body));
			}
		}
		return Reply.html(page("通知不存在", "", "<p>没有找到该通知。</p>"));
	}

	/**
	 * getRankInfoList: ranktype 3 = units by their users' average hours, 1 = users by hours,
	 * 2 = training classes by their members' average hours; the first "totalCount" rows.
	 */
	static Reply ranking(Req r, State s) {
		Map<String, List<Double>> rows = new LinkedHashMap<String, List<Double>>();
		String type = r.str("ranktype");
		if (type.equals("1")) {
			for (User u : s.seed.users) {
				rows.computeIfAbsent(u.Name, k -> new ArrayList<Double>()).add(s.credits(u)[0]);
			}
		} else if (type.equals("2")) {
			for (TrainClass c : s.seed.classes) {
				for (String account : s.enrolments.getOrDefault(c.Id, java.util.Collections.<String>emptySet())) {
					User u = s.user(account);
					if (u != null) {
						rows.computeIfAbsent(c.Name, k -> new ArrayList<Double>()).add(s.credits(u)[0]);
					}
				}
			}
		} else {
			for (User u : s.seed.users) {
				Group g = s.group(u.GroupId);
				if (g != null) {
					rows.computeIfAbsent(g.Name, k -> new ArrayList<Double>()).add(s.credits(u)[0]);
				}
			}
		}
		List<Map.Entry<String, Double>> avg = new ArrayList<Map.Entry<String, Double>>();
		for (Map.Entry<String, List<Double>> e : rows.entrySet()) {
			double sum = 0;
			for (double d : e.getValue()) {
				sum += d;
			}
			avg.add(new java.util.AbstractMap.SimpleEntry<String, Double>(e.getKey(), sum / e.getValue().size()));
		}
		avg.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Double> e : State.page(avg, 1, r.num("totalCount", 20))) {
			JsonObject o = new JsonObject();
			o.addProperty("Rank", String.valueOf(list.size() + 1));
			o.addProperty("Name", e.getKey());
			o.addProperty("AvgCredit", State.num(e.getValue()));
			list.add(o);
		}
		return AccountCalls.list(list, "RankInfoList");
	}

	/** Pages and images: /article/ID.html, /h5/COURSE.html, /img/KIND/ID.png. */
	static Reply file(Req r, State s) {
		String p = r.path;
		if (p.startsWith("/article/") && p.endsWith(".html")) {
			String id = p.substring(9, p.length() - 5);
			for (Article a : s.seed.articles) {
				if (String.valueOf(a.Articleid).equals(id)) {
					return Reply.html(page(a.Articletitle, a.ArticleAuthor + " " + a.Articlecreatedate, a.Body));
				}
			}
			return null;
		}
		if (p.startsWith("/h5/") && p.endsWith(".html")) {
			Course c = s.course(p.substring(4, p.length() - 5));
			return c == null ? null : Reply.html(page(c.Course_Name, "主讲：" + c.Teachername + "  学时：" + c.Credit_hour,
					"<p>" + c.DESCRIPTION + "</p>"));
		}
		if (p.startsWith("/img/") && p.endsWith(".png")) {
			return Reply.bytes("image/png", png(p), r.range);
		}
		return null;
	}

	private static String page(String title, String byline, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2><p><small>" + byline + "</small></p>"
				+ body + "</body></html>";
	}

	private static boolean contains(String keyword, String... texts) {
		for (String t : texts) {
			if (t != null && t.contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** A 96x64 PNG in one colour taken from the path, with a lighter band, so pictures tell apart. */
	static byte[] png(String key) {
		int w = 96;
		int h = 64;
		int hash = key.hashCode();
		int red = 60 + (hash & 0x7f);
		int green = 60 + ((hash >> 8) & 0x7f);
		int blue = 60 + ((hash >> 16) & 0x7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			boolean band = y >= h / 3 && y < 2 * h / 3;
			for (int x = 0; x < w; x++) {
				raw.write(band ? Math.min(255, red + 80) : red);
				raw.write(band ? Math.min(255, green + 80) : green);
				raw.write(band ? Math.min(255, blue + 80) : blue);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		byte[] ihdr = { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 };
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		putInt(out, data.length);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		putInt(out, (int) crc.getValue());
	}

	private static void putInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}
}
