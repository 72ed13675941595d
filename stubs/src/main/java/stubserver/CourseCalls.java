package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.State.Channel;
import stubserver.State.Course;
import stubserver.State.NodeProgress;
import stubserver.State.Progress;
import stubserver.State.SeedNode;
import stubserver.State.User;

/**
 * Part of the stand-in for the app's remote server: the course catalogue, the user's courses,
 * study progress per user, course and node, and the media files.
 * Course types: nstdc = one video, jyzxnews = a series of node videos, bytime = an H5 page.
 * A media file's first line is its length in milliseconds (the start command, as the phone, plays
 * it for that long); the rest is filler, so downloads have bytes to fetch, with Range.
 */
class CourseCalls {

	static void register(Map<String, StubServer.Call> calls) {
		StubServer.add(calls, "getCourseInfoList", CourseCalls::catalogue);
		StubServer.add(calls, "UpdateUserCourse", CourseCalls::updateUserCourse);
		StubServer.add(calls, "GetUserCourseInfo", CourseCalls::userCourses);
		StubServer.add(calls, "SyncUserStudyData", CourseCalls::syncUserStudyData);
		StubServer.add(calls, "UploadTimeNode", CourseCalls::uploadTimeNode);
	}

	/** getCourseInfoList: the catalogue of a channel (and its sub-channels), by Keyword, paged. */
	static Reply catalogue(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		String channel = r.str("channelId");
		String keyword = r.str("Keyword");
		List<Course> all = new ArrayList<Course>();
		for (Course c : s.seed.courses) {
			if ((channel.isEmpty() || inChannel(s, c.ChannelID, channel))
					&& (keyword.isEmpty() || c.Course_Name.contains(keyword) || c.Teachername.contains(keyword))) {
				all.add(c);
			}
		}
		JsonArray list = new JsonArray();
		for (Course c : State.page(all, r.num("Page", 1), r.num("PageCount", 10))) {
			list.add(course(c, u, s, r));
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalCount", list.size());
		o.add("CourseInfoList", list);
		return Reply.json(o);
	}

	private static boolean inChannel(State s, int id, String wanted) {
		for (int guard = 0; guard < 20; guard++) {
			if (String.valueOf(id).equals(wanted)) {
				return true;
			}
			Channel parent = null;
			for (Channel c : s.seed.channels) {
				if (c.Channel_id == id) {
					parent = c;
				}
			}
			if (parent == null || parent.Parent_ID == 0) {
				return false;
			}
			id = parent.Parent_ID;
		}
		return false;
	}

	/** UpdateUserCourse: AddAndDel=add puts the course into the user's courses, del takes it out. */
	static Reply updateUserCourse(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		Course c = s.course(r.str("CourseNumber"));
		if (u == null || c == null) {
			return Reply.json(AccountCalls.message(0, u == null ? "用户不存在" : "课程不存在"));
		}
		if ("del".equalsIgnoreCase(r.str("AddAndDel"))) {
			s.chosen(u).remove(c.Course_Number);
			return Reply.json(AccountCalls.message(1, "已退选该课程"));
		}
		if (s.coursesOf(u).contains(c.Course_Number)) {
			return Reply.json(AccountCalls.message(1, "该课程可以正常观看"));
		}
		s.chosen(u).add(c.Course_Number);
		s.progress(u.Account, c.Course_Number);
		return Reply.json(AccountCalls.message(1, "选课成功"));
	}

	/**
	 * GetUserCourseInfo: the user's courses, Finish 0 = unfinished, 1 = finished, 2 = assigned
	 * (other = all); with Coursenumber just that course's row (PlayVideoPresenter reads its position).
	 */
	static Reply userCourses(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		List<Course> all = new ArrayList<Course>();
		String one = r.str("Coursenumber");
		if (u != null && !one.isEmpty()) {
			Course c = s.course(one);
			if (c != null) {
				s.progress(u.Account, c.Course_Number);
				all.add(c);
			}
		} else if (u != null) {
			String finish = r.str("Finish");
			List<String> mine = finish.equals("2") ? u.Assigned : s.coursesOf(u);
			for (String number : mine) {
				Course c = s.course(number);
				boolean done = c != null && s.finished(u, number);
				if (c != null && (finish.equals("0") ? !done : finish.equals("1") ? done : true)) {
					all.add(c);
				}
			}
		}
		JsonArray list = new JsonArray();
		for (Course c : State.page(all, r.num("Page", 1), r.num("PageCount", 10))) {
			list.add(course(c, u, s, r));
		}
		return AccountCalls.list(list, "UserCourseInfoList");
	}

	/** SyncUserStudyData: without Data it reads the course's nodes with the user's progress; with Data it stores one node. */
	static Reply syncUserStudyData(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		Course c = s.course(r.str("CourseNumber"));
		if (u == null || c == null) {
			return Reply.json(AccountCalls.message(0, u == null ? "用户不存在" : "课程不存在"));
		}
		Progress p = s.progress(u.Account, c.Course_Number);
		if (!r.str("Data").isEmpty()) {
			store(c, p, r.str("Data"));
			JsonObject o = AccountCalls.message(1, "保存成功");
			o.addProperty("CurrentProgress", p.CurrentProgress);
			return Reply.json(o);
		}
		JsonObject o = new JsonObject();
		o.addProperty("CourseNumber", c.Course_Number);
		o.addProperty("StartTime", p.StartTime);
		o.addProperty("CurrentProgress", p.CurrentProgress);
		o.addProperty("LastLocation", p.LastLocation);
		o.addProperty("LastNodeID", p.LastNodeID);
		o.addProperty("ONLINE_URL", onlineUrl(c, r));
		JsonArray nodes = new JsonArray();
		for (SeedNode n : c.Nodes) {
			NodeProgress np = p.nodes.get(n.NodeID);
			JsonObject j = new JsonObject();
			j.addProperty("NodeID", n.NodeID);
			j.addProperty("Nodename", n.Nodename);
			j.addProperty("Mp4", media(c, n));
			j.addProperty("Length", String.valueOf(n.Length));
			j.addProperty("Status", np == null ? "none" : np.Status);
			j.addProperty("Time", np == null ? "" : np.Time);
			j.addProperty("Date", np == null ? "" : np.Date);
			nodes.add(j);
		}
		o.add("NodeList", nodes);
		JsonArray list = new JsonArray();
		list.add(o);
		JsonObject out = new JsonObject();
		out.add("UserStudyInfoList", list);
		return Reply.json(out);
	}

	/**
	 * Data = {"totalCount":"1","UserStudyInfoList":[{CurrentProgress, LastNodeID, LastLocation,
	 * NodeList:[one node]}]}: the node's status, time and date are kept (a finished node stays
	 * finished), and the progress is counted again from the stored node statuses.
	 */
	private static void store(Course c, Progress p, String data) {
		JsonObject root = JsonParser.parseString(data.trim()).getAsJsonObject();
		for (JsonElement e : root.getAsJsonArray("UserStudyInfoList")) {
			JsonObject info = e.getAsJsonObject();
			if (info.has("NodeList") && info.get("NodeList").isJsonArray()) {
				for (JsonElement ne : info.getAsJsonArray("NodeList")) {
					JsonObject n = ne.getAsJsonObject();
					String id = text(n, "NodeID");
					NodeProgress np = p.nodes.get(id);
					if (np == null) {
						np = new NodeProgress();
						p.nodes.put(id, np);
					}
					String status = text(n, "Status");
					if (!status.isEmpty() && !"C".equals(np.Status)) {
						np.Status = status;
					}
					np.Time = text(n, "Time");
					np.Date = text(n, "Date");
				}
			}
			if (!text(info, "LastNodeID").isEmpty()) {
				p.LastNodeID = text(info, "LastNodeID");
			}
			p.LastLocation = text(info, "LastLocation");
			if (c.Nodes.isEmpty()) {
				try {
					double sent = Double.parseDouble(text(info, "CurrentProgress"));
					p.CurrentProgress = State.progressText(Math.max(sent, State.percent(p)));
				} catch (NumberFormatException ignored) {
					// progress text the app could not count
				}
			}
		}
		if (!c.Nodes.isEmpty()) {
			int done = 0;
			for (SeedNode n : c.Nodes) {
				NodeProgress np = p.nodes.get(n.NodeID);
				if (np != null && "C".equals(np.Status)) {
					done++;
				}
			}
			p.CurrentProgress = State.progressText(100.0 * done / c.Nodes.size());
		}
		if (p.StartTime.isEmpty()) {
			p.StartTime = State.now();
		}
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/**
	 * UploadTimeNode, as HHmmss: the position of a one-video course, or for a bytime (H5) course the
	 * time of one visit, added to the time studied (the course is the user's from then on);
	 * progress = that time / the course's Duration.
	 */
	static Reply uploadTimeNode(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		Course c = s.course(r.str("coursenumber"));
		if (u == null || c == null) {
			return Reply.json(AccountCalls.message(0, u == null ? "用户不存在" : "课程不存在"));
		}
		String t = r.str("timenode").replaceAll("\\D", "");
		int seconds;
		if (t.isEmpty()) {
			seconds = 0;
		} else if (t.length() <= 2) {
			seconds = Integer.parseInt(t);
		} else {
			int ss = Integer.parseInt(t.substring(t.length() - 2));
			String rest = t.substring(0, t.length() - 2);
			int mm = Integer.parseInt(rest.length() <= 2 ? rest : rest.substring(rest.length() - 2));
			int hh = rest.length() > 2 ? Integer.parseInt(rest.substring(0, rest.length() - 2)) : 0;
			seconds = hh * 3600 + mm * 60 + ss;
		}
		Progress p = s.progress(u.Account, c.Course_Number);
		if ("bytime".equals(c.CourseType)) {
			seconds += p.LastLocation.matches("\\d+") ? Integer.parseInt(p.LastLocation) : 0;
			s.chosen(u).add(c.Course_Number);
		}
		p.LastLocation = String.valueOf(seconds);
		double pct = c.Duration <= 0 ? 0 : Math.min(100, 100.0 * seconds / c.Duration);
		p.CurrentProgress = State.progressText(Math.max(pct, State.percent(p)));
		if (p.StartTime.isEmpty()) {
			p.StartTime = State.now();
		}
		JsonObject o = AccountCalls.message(1, "保存成功");
		o.addProperty("CurrentProgress", p.CurrentProgress);
		return Reply.json(o);
	}

	/** One course as CourseListInfo, with this user's choice and progress. */
	static JsonObject course(Course c, User u, State s, Req r) {
		Progress p = u == null ? null : s.progressIfAny(u.Account, c.Course_Number);
		String online = onlineUrl(c, r);
		JsonObject o = new JsonObject();
		o.addProperty("Course_Number", c.Course_Number);
		o.addProperty("CourseNumber", c.Course_Number);
		o.addProperty("Course_Name", c.Course_Name);
		o.addProperty("CourseName", c.Course_Name);
		o.addProperty("CourseType", c.CourseType);
		o.addProperty("ChannelID", String.valueOf(c.ChannelID));
		o.addProperty("Teachername", c.Teachername);
		o.addProperty("Credit_hour", c.Credit_hour);
		o.addProperty("Credit", c.Credit_hour);
		o.addProperty("CreateDate", c.CreateDate);
		o.addProperty("DESCRIPTION", c.DESCRIPTION);
		o.addProperty("Duration", String.valueOf(c.Duration));
		o.addProperty("Course_img", r.base + "/img/course/" + c.Course_Number + ".png");
		o.addProperty("ONLINE_URL", online);
		o.addProperty("DOWNLOAD_URL", "nstdc".equals(c.CourseType) ? online : "");
		o.addProperty("selectIdentifier", u != null && s.coursesOf(u).contains(c.Course_Number) ? "已选" : "未选");
		o.addProperty("currentProgress", p == null ? ".00" : p.CurrentProgress);
		o.addProperty("LastLocation", p == null ? "" : p.LastLocation);
		o.addProperty("LastNodeID", p == null ? "" : p.LastNodeID);
		o.addProperty("IsBuy", 1);
		return o;
	}

	/** nstdc: the video's path; jyzxnews: the first node's path; bytime: the absolute H5 page. */
	static String onlineUrl(Course c, Req r) {
		if ("bytime".equals(c.CourseType)) {
			return r.base + "/h5/" + c.Course_Number + ".html";
		}
		if (!c.Nodes.isEmpty()) {
			return media(c, c.Nodes.get(0));
		}
		return "/media/" + c.Course_Number + ".mp4";
	}

	static String media(Course c, SeedNode n) {
		return "/media/" + c.Course_Number + "/" + n.NodeID + ".mp4";
	}

	/** /media/COURSE.mp4 and /media/COURSE/NODE.mp4, with Range. */
	static Reply file(Req r, State s) {
		String p = r.path;
		if (!p.startsWith("/media/") || !p.endsWith(".mp4")) {
			return null;
		}
		String[] part = p.substring(7, p.length() - 4).split("/");
		Course c = s.course(part[0]);
		if (c == null) {
			return null;
		}
		int seconds = c.Duration;
		if (part.length > 1) {
			SeedNode node = null;
			for (SeedNode n : c.Nodes) {
				if (n.NodeID.equals(part[1])) {
					node = n;
				}
			}
			if (node == null) {
				return null;
			}
			seconds = node.Length;
		}
		return Reply.bytes("video/mp4", video(p, seconds), r.range);
	}

	/** First line: the length in ms; then a line naming the file; then filler up to 64 KiB. */
	static byte[] video(String path, int seconds) {
		byte[] head = (seconds * 1000 + "\nstub video " + path + "\n").getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[64 * 1024];
		System.arraycopy(head, 0, all, 0, head.length);
		for (int i = head.length; i < all.length; i++) {
			all[i] = (byte) (i * 31 + path.length());
		}
		return all;
	}
}
