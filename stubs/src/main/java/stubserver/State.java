package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's remote server: everything it knows, in memory. The seed
 * (stubs/seed.json, or the file named by -Dstub.seed) gives users, groups, catalogs, channels,
 * courses, articles, notices, training classes, exams and the starting progress; sessions, SMS
 * codes, course choices, progress, enrolments, exam attempts and comments then change by calls.
 */
public class State {

	static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// ---- seed shapes (field names are the seed file's keys) ----

	public static class User {
		public String Account, Password, Name, Mobile, IdCard, Email, Sex, Nation, Party, Tel, Birthday;
		public String UserZW, Grade, Degree, Roles, IsFirstLogin = "0";
		public int GroupId;
		public boolean Enabled = true;
		/** false: "服务未开通" (ValidateUser Result 5). */
		public boolean Opened = true;
		public String NeedCredit = "0", NeedRequiredCredit = "0";
		/** Courses assigned to the user (GetUserCourseInfo Finish=2); they count as chosen. */
		public List<String> Assigned = new ArrayList<String>();
	}

	public static class Group {
		public int Id, ParentId;
		public String Name;
	}

	public static class Item {
		public int Id;
		public String Name;
	}

	public static class Channel {
		public int Channel_id, Parent_ID;
		public String Channel_name;
	}

	public static class SeedNode {
		public String NodeID, Nodename;
		/** seconds */
		public int Length;
	}

	public static class Course {
		public String Course_Number, Course_Name, CourseType, Teachername, Credit_hour, CreateDate, DESCRIPTION;
		public int ChannelID;
		/** seconds (one video) */
		public int Duration;
		/** Required course (its hours count as RequiredCredit, else ElectiveCredit). */
		public boolean Required;
		public List<SeedNode> Nodes = new ArrayList<SeedNode>();
	}

	public static class Article {
		public int Articleid, Articlechannel;
		public String Articletitle, ArticleAuthor, Articlecreatedate, Outline, Tag, Body;
	}

	public static class Notice {
		public int Noticeid;
		public String Noticetitle, NoticeAuthor, Noticecreatedate, Body;
	}

	public static class TrainClass {
		public int Id, Credit, Capacity, TypeId;
		public String Name, Teacher, Synopsis, Address, Organizers, Target, TeachingPlan;
		public String SignStartDate, SignEndDate, StartDate, EndDate;
		/** course numbers in learning order */
		public List<String> Courses = new ArrayList<String>();
	}

	public static class Option {
		public String Flag, Title;
	}

	public static class Question {
		public String ThemeID, ThemeTitle, Answer;
		/** 1 single choice, 2 multiple choice, 3 true/false */
		public int ThemeType;
		public int Score;
		public List<Option> Options = new ArrayList<Option>();
	}

	public static class Exam {
		public int ExamID, Type_id, Time_Limit, ATTEMPT_LIMIT, pass_score, answer_flag = 1, PUBLISHED = 1;
		public String ExamTitle, START_DATE, END_DATE, ExamObject;
		public float Credit_hour;
		/** a course to finish before the exam opens (IsCourseFinish), or null */
		public String Course;
		public List<Question> Questions = new ArrayList<Question>();
	}

	public static class SeedProgress {
		public String UserID, CourseNumber, CurrentProgress, LastLocation, LastNodeID, StartTime;
		/** nodes finished ("C") */
		public List<String> DoneNodes = new ArrayList<String>();
	}

	public static class Update {
		public int versionCode;
		public String versionName, apk;
	}

	public static class Seed {
		public List<User> users = new ArrayList<User>();
		public List<Group> groups = new ArrayList<Group>();
		public List<Item> degrees = new ArrayList<Item>(), grades = new ArrayList<Item>();
		public List<Item> commentTypes = new ArrayList<Item>(), examTypes = new ArrayList<Item>();
		public List<Channel> channels = new ArrayList<Channel>(), articleChannels = new ArrayList<Channel>();
		public List<Course> courses = new ArrayList<Course>();
		public List<Article> articles = new ArrayList<Article>();
		public List<Notice> notices = new ArrayList<Notice>();
		public List<TrainClass> classes = new ArrayList<TrainClass>();
		public List<Exam> exams = new ArrayList<Exam>();
		public Map<String, List<String>> userCourses = new LinkedHashMap<String, List<String>>();
		public List<SeedProgress> progress = new ArrayList<SeedProgress>();
		public Map<String, List<String>> enrolments = new LinkedHashMap<String, List<String>>();
		public Update update = new Update();
	}

	// ---- state that calls change ----

	public static class NodeProgress {
		public String Status = "none", Time = "", Date = "";
	}

	public static class Progress {
		public String CurrentProgress = ".00", LastLocation = "", LastNodeID = "", StartTime = "";
		public final Map<String, NodeProgress> nodes = new LinkedHashMap<String, NodeProgress>();
	}

	public static class Attempt {
		public int count, high;
	}

	public static class Comment {
		public String user, typeid, title, content, date;
	}

	final Seed seed;
	/** account -> the mac of the device holding the session */
	final Map<String, String> sessions = new LinkedHashMap<String, String>();
	/** mobile -> last SMS code sent */
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	/** account -> chosen course numbers */
	final Map<String, Set<String>> userCourses = new LinkedHashMap<String, Set<String>>();
	/** account -> course number -> progress */
	final Map<String, Map<String, Progress>> progress = new LinkedHashMap<String, Map<String, Progress>>();
	/** class id -> enrolled accounts */
	final Map<Integer, Set<String>> enrolments = new LinkedHashMap<Integer, Set<String>>();
	/** account -> exam id -> attempts */
	final Map<String, Map<Integer, Attempt>> attempts = new LinkedHashMap<String, Map<Integer, Attempt>>();
	final List<Comment> comments = new ArrayList<Comment>();
	int smsCounter;

	State() {
		seed = load();
		for (Map.Entry<String, List<String>> e : seed.userCourses.entrySet()) {
			userCourses.put(e.getKey(), new LinkedHashSet<String>(e.getValue()));
		}
		for (SeedProgress sp : seed.progress) {
			Progress p = progress(sp.UserID, sp.CourseNumber);
			p.CurrentProgress = sp.CurrentProgress != null ? sp.CurrentProgress : p.CurrentProgress;
			p.LastLocation = sp.LastLocation != null ? sp.LastLocation : "";
			p.LastNodeID = sp.LastNodeID != null ? sp.LastNodeID : "";
			p.StartTime = sp.StartTime != null ? sp.StartTime : "";
			for (String n : sp.DoneNodes) {
				NodeProgress np = new NodeProgress();
				np.Status = "C";
				p.nodes.put(n, np);
			}
		}
		for (Map.Entry<String, List<String>> e : seed.enrolments.entrySet()) {
			enrolments.put(Integer.valueOf(e.getKey()), new LinkedHashSet<String>(e.getValue()));
		}
	}

	private static Seed load() {
		String name = System.getProperty("stub.seed");
		File f = name != null ? new File(name) : new File("stubs/seed.json");
		if (!f.isFile()) {
			f = new File("seed.json");
		}
		try {
			String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			return Reply.GSON.fromJson(text, Seed.class);
		} catch (IOException e) {
			throw new IllegalStateException("stub seed not found: " + f.getAbsolutePath()
					+ " (run from the project folder or set -Dstub.seed)", e);
		}
	}

	// ---- lookups ----

	/** The user a UserID names: by account, then mobile, then ID card (the login box takes any). */
	User user(String id) {
		if (id == null || id.isEmpty()) {
			return null;
		}
		for (User u : seed.users) {
			if (id.equals(u.Account)) {
				return u;
			}
		}
		for (User u : seed.users) {
			if (id.equals(u.Mobile)) {
				return u;
			}
		}
		for (User u : seed.users) {
			if (id.equals(u.IdCard)) {
				return u;
			}
		}
		return null;
	}

	/** True when this device holds the user's session (else the app is answered {"Type":401}). */
	boolean signedIn(User u, String mac) {
		return u != null && mac.equals(sessions.get(u.Account));
	}

	/** A known user is named but this device does not hold the session: the answer is {"Type":401}. */
	boolean loggedOut(Req r) {
		User u = user(r.user());
		return u != null && !signedIn(u, r.mac());
	}

	Group group(int id) {
		for (Group g : seed.groups) {
			if (g.Id == id) {
				return g;
			}
		}
		return null;
	}

	Course course(String number) {
		for (Course c : seed.courses) {
			if (c.Course_Number.equals(number) || c.Course_Name.equals(number)) {
				return c;
			}
		}
		return null;
	}

	Set<String> chosen(User u) {
		Set<String> s = userCourses.get(u.Account);
		if (s == null) {
			s = new LinkedHashSet<String>();
			userCourses.put(u.Account, s);
		}
		return s;
	}

	/** The user's courses: chosen ones and assigned ones. */
	List<String> coursesOf(User u) {
		Set<String> all = new LinkedHashSet<String>(chosen(u));
		all.addAll(u.Assigned);
		return new ArrayList<String>(all);
	}

	Progress progress(String account, String course) {
		Map<String, Progress> m = progress.get(account);
		if (m == null) {
			m = new LinkedHashMap<String, Progress>();
			progress.put(account, m);
		}
		Progress p = m.get(course);
		if (p == null) {
			p = new Progress();
			m.put(course, p);
		}
		return p;
	}

	/** Progress if any was stored, else null (does not create a row). */
	Progress progressIfAny(String account, String course) {
		Map<String, Progress> m = progress.get(account);
		return m == null ? null : m.get(course);
	}

	static double percent(Progress p) {
		if (p == null || p.CurrentProgress == null || p.CurrentProgress.isEmpty()) {
			return 0;
		}
		try {
			return Double.parseDouble(p.CurrentProgress);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	boolean finished(User u, String course) {
		return percent(progressIfAny(u.Account, course)) >= 100;
	}

	/** "#.00" as the app writes progress: 33.33, 100.00, .00 */
	static String progressText(double pct) {
		return new java.text.DecimalFormat("#.00", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT)).format(pct);
	}

	static double hours(Course c) {
		try {
			return Double.parseDouble(c.Credit_hour);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Hours of finished courses: [total, required, elective]. */
	double[] credits(User u) {
		double req = 0;
		double ele = 0;
		Map<String, Progress> m = progress.get(u.Account);
		if (m != null) {
			for (Map.Entry<String, Progress> e : m.entrySet()) {
				Course c = course(e.getKey());
				if (c != null && percent(e.getValue()) >= 100) {
					if (c.Required) {
						req += hours(c);
					} else {
						ele += hours(c);
					}
				}
			}
		}
		return new double[] { req + ele, req, ele };
	}

	/** 1-based rank of the user by total hours among all users (ties share the better rank). */
	int rank(User u) {
		double mine = credits(u)[0];
		int rank = 1;
		for (User o : seed.users) {
			if (credits(o)[0] > mine) {
				rank++;
			}
		}
		return rank;
	}

	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
	}

	static String now() {
		return LocalDateTime.now().format(DATE_TIME);
	}

	static LocalDateTime time(String text) {
		return LocalDateTime.parse(text.trim(), DATE_TIME);
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		if (size <= 0) {
			return all;
		}
		int from = (Math.max(page, 1) - 1) * size;
		if (from >= all.size()) {
			return Collections.emptyList();
		}
		return all.subList(from, Math.min(all.size(), from + size));
	}
}
