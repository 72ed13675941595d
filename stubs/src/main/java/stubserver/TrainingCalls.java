package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.State.Attempt;
import stubserver.State.Course;
import stubserver.State.Exam;
import stubserver.State.Option;
import stubserver.State.Question;
import stubserver.State.TrainClass;
import stubserver.State.User;

/**
 * Part of the stand-in for the app's remote server: training classes with their sign-up window
 * and capacity, enrolments, a class's courses, exams, their questions and scored attempts.
 */
class TrainingCalls {

	static void register(Map<String, StubServer.Call> calls) {
		StubServer.add(calls, "getTrainingClass", TrainingCalls::classes);
		StubServer.add(calls, "UpdateTrainingStudentup", TrainingCalls::signUp);
		StubServer.add(calls, "UpdateTrainningStudentup", TrainingCalls::signUp);
		StubServer.add(calls, "UpdateTrainingStudentdown", TrainingCalls::signOff);
		StubServer.add(calls, "UpdateTrainningStudentdown", TrainingCalls::signOff);
		StubServer.add(calls, "GetClassCourseInfoList", TrainingCalls::classCourses);
		StubServer.add(calls, "GetExamList", TrainingCalls::exams);
		StubServer.add(calls, "GetExam", TrainingCalls::questions);
		StubServer.add(calls, "UpdateUserExam", TrainingCalls::answers);
	}

	/** getTrainingClass: classes by typeid and trainname, paged, with this user's enrolment (IsUp 1 / -1). */
	static Reply classes(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		String type = r.str("typeid");
		String name = r.str("trainname");
		List<TrainClass> all = new ArrayList<TrainClass>();
		for (TrainClass c : s.seed.classes) {
			if ((type.isEmpty() || type.equals(String.valueOf(c.TypeId))) && (name.isEmpty() || c.Name.contains(name))) {
				all.add(c);
			}
		}
		JsonArray list = new JsonArray();
		for (TrainClass c : State.page(all, r.num("page", 1), r.num("PageCount", 10))) {
			Set<String> members = members(s, c);
			double hours = 0;
			double earned = 0;
			for (String number : c.Courses) {
				Course course = s.course(number);
				if (course != null) {
					hours += State.hours(course);
					if (u != null && s.finished(u, number)) {
						earned += State.hours(course);
					}
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("Id", String.valueOf(c.Id));
			o.addProperty("MainID", String.valueOf(c.Id));
			o.addProperty("Name", c.Name);
			o.addProperty("Img", r.base + "/img/class/" + c.Id + ".png");
			o.addProperty("Teacher", c.Teacher);
			o.addProperty("Synopsis", c.Synopsis);
			o.addProperty("Address", c.Address);
			o.addProperty("Organizers", c.Organizers);
			o.addProperty("Target", c.Target);
			o.addProperty("TeachingPlan", c.TeachingPlan);
			o.addProperty("SignStartDate", c.SignStartDate);
			o.addProperty("SignEndDate", c.SignEndDate);
			o.addProperty("StartDate", c.StartDate);
			o.addProperty("EndDate", c.EndDate);
			o.addProperty("Credit", c.Credit);
			o.addProperty("CourseTotalCredit", (int) Math.round(hours));
			o.addProperty("TotalCredit", State.num(earned));
			o.addProperty("UserCount", members.size());
			o.addProperty("IsUp", u != null && members.contains(u.Account) ? 1 : -1);
			list.add(o);
		}
		return AccountCalls.list(list, "TrainClassInfoList");
	}

	private static Set<String> members(State s, TrainClass c) {
		Set<String> m = s.enrolments.get(c.Id);
		if (m == null) {
			m = new LinkedHashSet<String>();
			s.enrolments.put(c.Id, m);
		}
		return m;
	}

	private static TrainClass trainClass(State s, Req r) {
		String id = r.str("trainingId").isEmpty() ? r.str("tcid") : r.str("trainingId");
		for (TrainClass c : s.seed.classes) {
			if (String.valueOf(c.Id).equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Enrol: 1 done, -1 outside the sign-up window, -2 class full, -3 enrolled already. */
	static Reply signUp(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		TrainClass c = trainClass(s, r);
		JsonObject o;
		if (u == null || c == null) {
			o = AccountCalls.message(0, "报名失败");
		} else if (members(s, c).contains(u.Account)) {
			o = AccountCalls.message(-3, "已经报过名");
		} else if (!open(c)) {
			o = AccountCalls.message(-1, "不在报名时间内");
		} else if (members(s, c).size() >= c.Capacity) {
			o = AccountCalls.message(-2, "报名人数已达上限");
		} else {
			members(s, c).add(u.Account);
			o = AccountCalls.message(1, "报名成功");
		}
		o.addProperty("Result", o.get("Result").getAsString());
		return Reply.json(o);
	}

	private static boolean open(TrainClass c) {
		LocalDateTime now = LocalDateTime.now();
		return !now.isBefore(State.time(c.SignStartDate)) && !now.isAfter(State.time(c.SignEndDate));
	}

	/** Cancel an enrolment: 1 done, 0 not enrolled. */
	static Reply signOff(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		TrainClass c = trainClass(s, r);
		boolean done = u != null && c != null && members(s, c).remove(u.Account);
		JsonObject o = AccountCalls.message(done ? 1 : 0, done ? "取消报名成功" : "取消报名失败");
		o.addProperty("Result", o.get("Result").getAsString());
		return Reply.json(o);
	}

	/** GetClassCourseInfoList: a class's courses in learning order, Finish 0 unfinished / 1 finished (else all), paged. */
	static Reply classCourses(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		TrainClass c = trainClass(s, r);
		String finish = r.str("Finish");
		List<Course> all = new ArrayList<Course>();
		for (String number : c == null ? Collections.<String>emptyList() : c.Courses) {
			Course course = s.course(number);
			boolean done = u != null && s.finished(u, number);
			if (course != null && (finish.equals("0") ? !done : finish.equals("1") ? done : true)) {
				all.add(course);
			}
		}
		JsonArray list = new JsonArray();
		for (Course course : State.page(all, r.num("Page", 1), r.num("PageCount", 10))) {
			list.add(CourseCalls.course(course, u, s, r));
		}
		return AccountCalls.list(list, "CourseInfoList");
	}

	/** GetExamList: exams of Type_id (0 = all) whose title contains keyword, paged, with this user's attempts, best score and course completion. */
	static Reply exams(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		String type = r.str("Type_id");
		String keyword = r.str("keyword");
		List<Exam> all = new ArrayList<Exam>();
		for (Exam e : s.seed.exams) {
			if ((type.isEmpty() || type.equals("0") || type.equals(String.valueOf(e.Type_id)))
					&& (keyword.isEmpty() || e.ExamTitle.contains(keyword))) {
				all.add(e);
			}
		}
		JsonArray list = new JsonArray();
		for (Exam e : State.page(all, r.num("page", 1), r.num("pageCount", 10))) {
			Attempt a = u == null ? null : attempts(s, u).get(e.ExamID);
			JsonObject o = new JsonObject();
			o.addProperty("ExamID", e.ExamID);
			o.addProperty("ExamTitle", e.ExamTitle);
			o.addProperty("highscore", a == null ? 0 : a.high);
			o.addProperty("lattemptnumber", a == null ? 0 : a.count);
			o.addProperty("Credit_hour", e.Credit_hour);
			o.addProperty("Time_Limit", e.Time_Limit);
			o.addProperty("ATTEMPT_LIMIT", e.ATTEMPT_LIMIT);
			o.addProperty("START_DATE", e.START_DATE);
			o.addProperty("END_DATE", e.END_DATE);
			o.addProperty("ExamObject", e.ExamObject);
			o.addProperty("pass_score", e.pass_score);
			o.addProperty("answer_flag", e.answer_flag);
			o.addProperty("PUBLISHED", e.PUBLISHED);
			o.addProperty("IsCourseFinish", String.valueOf(e.Course == null || (u != null && s.finished(u, e.Course))));
			list.add(o);
		}
		return AccountCalls.list(list, "ExamInfoList");
	}

	private static Map<Integer, Attempt> attempts(State s, User u) {
		Map<Integer, Attempt> m = s.attempts.get(u.Account);
		if (m == null) {
			m = new LinkedHashMap<Integer, Attempt>();
			s.attempts.put(u.Account, m);
		}
		return m;
	}

	private static Exam exam(State s, Req r) {
		for (Exam e : s.seed.exams) {
			if (String.valueOf(e.ExamID).equals(r.str("ExamID"))) {
				return e;
			}
		}
		return null;
	}

	/** GetExam: the exam's questions with their options in A, B, C, D order (no answers). */
	static Reply questions(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		Exam e = exam(s, r);
		JsonArray list = new JsonArray();
		for (Question q : e == null ? Collections.<Question>emptyList() : e.Questions) {
			JsonObject o = new JsonObject();
			o.addProperty("RID", e.ExamID + "-" + q.ThemeID);
			o.addProperty("ThemeID", q.ThemeID);
			o.addProperty("ThemeTitle", q.ThemeTitle);
			o.addProperty("ThemeType", q.ThemeType);
			JsonArray items = new JsonArray();
			for (Option opt : q.Options) {
				JsonObject i = new JsonObject();
				i.addProperty("ThemeItemFlag", opt.Flag);
				i.addProperty("ThemeItemTitle", opt.Title);
				items.add(i);
			}
			o.add("ItemString", items);
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("ThemeString", list);
		return Reply.json(o);
	}

	/**
	 * UpdateUserExam: Data = [{"ThemeID":"..","Answer":"A"},...]; the score is the sum of the
	 * scores of the questions answered as seeded. The attempt is stored (count, best score) while
	 * attempts are left (ATTEMPT_LIMIT 0 = no limit).
	 */
	static Reply answers(Req r, State s) {
		if (s.loggedOut(r)) {
			return Reply.loggedOut();
		}
		User u = s.user(r.user());
		Exam e = exam(s, r);
		if (u == null || e == null) {
			return Reply.json(AccountCalls.message(0, u == null ? "用户不存在" : "考试不存在"));
		}
		Map<String, String> given = new LinkedHashMap<String, String>();
		String data = r.str("Data");
		if (!data.isEmpty()) {
			for (JsonElement el : JsonParser.parseString(data).getAsJsonArray()) {
				JsonObject a = el.getAsJsonObject();
				if (a.has("ThemeID") && a.has("Answer")) {
					given.put(a.get("ThemeID").getAsString(), a.get("Answer").getAsString());
				}
			}
		}
		int score = 0;
		for (Question q : e.Questions) {
			if (q.Answer.equalsIgnoreCase(given.getOrDefault(q.ThemeID, ""))) {
				score += q.Score;
			}
		}
		Attempt a = attempts(s, u).get(e.ExamID);
		if (a == null) {
			a = new Attempt();
			attempts(s, u).put(e.ExamID, a);
		}
		JsonObject o = new JsonObject();
		if (e.ATTEMPT_LIMIT > 0 && a.count >= e.ATTEMPT_LIMIT) {
			o.addProperty("Score", String.valueOf(a.high));
			o.addProperty("Message", "考试次数已用完");
			return Reply.json(o);
		}
		a.count++;
		a.high = Math.max(a.high, score);
		o.addProperty("Score", String.valueOf(score));
		o.addProperty("Message", score >= e.pass_score ? "考试通过" : "考试未通过");
		return Reply.json(o);
	}
}
