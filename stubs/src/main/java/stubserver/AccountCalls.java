package stubserver;

import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.State.Group;
import stubserver.State.Item;
import stubserver.State.User;

/**
 * Part of the stand-in for the app's remote server: login and sessions, password, accounts, SMS
 * codes, profile, the lookup lists (groups, degrees, grades, comment and exam types), feedback and
 * the update file.
 *
 * Sessions: one device (mac) per user. A login (ValidateUser islogin=0) of another device while
 * one holds the session gets Result 6; UpdateLoginStatus islogin=1 then moves the session to it,
 * and the old device is answered {"Type":401} / CheckLoginStatus "0".
 */
class AccountCalls {

	static void register(Map<String, StubServer.Call> calls) {
		StubServer.add(calls, "ValidateUser", AccountCalls::validateUser);
		StubServer.add(calls, "GetUserInfo", AccountCalls::getUserInfo);
		StubServer.add(calls, "UpdateLoginStatus", AccountCalls::updateLoginStatus);
		StubServer.add(calls, "CheckLoginStatus", AccountCalls::checkLoginStatus);
		StubServer.add(calls, "SetUserPassword", AccountCalls::setUserPassword);
		StubServer.add(calls, "GetGroupList", AccountCalls::getGroupList);
		StubServer.add(calls, "SendMsg", AccountCalls::sendMsg);
		StubServer.add(calls, "Register", AccountCalls::register);
		StubServer.add(calls, "updatemobile", AccountCalls::updateMobile);
		StubServer.add(calls, "GetDegreeList", (r, s) -> items(s.seed.degrees, "GroupInfoList"));
		StubServer.add(calls, "GetGradeList", (r, s) -> items(s.seed.grades, "GroupInfoList"));
		StubServer.add(calls, "CommentType", AccountCalls::commentType);
		StubServer.add(calls, "GetExamType", AccountCalls::examType);
		StubServer.add(calls, "AddComment", AccountCalls::addComment);
	}

	/**
	 * ValidateUser: login (islogin=0) takes the session or answers Result 6 when another device
	 * holds it; without islogin or with islogin=1 it is a profile refresh that leaves the session
	 * alone and answers 401 to a device without the session.
	 */
	static Reply validateUser(Req r, State s) {
		User u = s.user(r.user());
		JsonObject o;
		if (u == null) {
			o = message(4, "账号不存在");
		} else if (!u.Password.equals(r.str("password"))) {
			o = message(2, "密码错误");
		} else if (!u.Enabled) {
			o = message(3, "账号停用");
		} else if (!u.Opened) {
			o = message(5, "服务未开通");
		} else if ("0".equals(r.str("islogin"))) {
			String holder = s.sessions.get(u.Account);
			if (holder != null && !holder.equals(r.mac())) {
				o = userInfo(u, s, 6);
			} else {
				s.sessions.put(u.Account, r.mac());
				o = userInfo(u, s, 1);
			}
		} else if (!s.signedIn(u, r.mac())) {
			return Reply.loggedOut();
		} else {
			o = userInfo(u, s, 1);
		}
		return Reply.json(o);
	}

	/** GetUserInfo (home tab): the signed-in user's info, 401 for a device without the session. */
	static Reply getUserInfo(Req r, State s) {
		User u = s.user(r.user());
		if (u == null) {
			return Reply.json(message(4, "账号不存在"));
		}
		if (!s.signedIn(u, r.mac())) {
			return Reply.loggedOut();
		}
		return Reply.json(userInfo(u, s, 1));
	}

	/** UpdateLoginStatus: islogin=1 moves the session to this device, 0 ends it (if held here). Text "1". */
	static Reply updateLoginStatus(Req r, State s) {
		User u = s.user(r.user());
		if (u == null) {
			return Reply.text("0");
		}
		if ("1".equals(r.str("islogin"))) {
			s.sessions.put(u.Account, r.mac());
		} else if (s.signedIn(u, r.mac())) {
			s.sessions.remove(u.Account);
		}
		return Reply.text("1");
	}

	static Reply checkLoginStatus(Req r, State s) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", s.signedIn(s.user(r.user()), r.mac()) ? "1" : "0");
		return Reply.json(o);
	}

	/**
	 * SetUserPassword: exactly {"Result":1} when the old password was right and the new one is
	 * stored, {"Result":0} when refused, 401 for a device without the session.
	 */
	static Reply setUserPassword(Req r, State s) {
		User u = s.user(r.user());
		if (u != null && !s.signedIn(u, r.mac())) {
			return Reply.loggedOut();
		}
		String newPwd = r.str("newpwd");
		if (u == null || !u.Password.equals(r.str("oldpwd")) || newPwd.isEmpty()) {
			return Reply.text("{\"Result\":0}", "application/json; charset=utf-8");
		}
		u.Password = newPwd;
		return Reply.text("{\"Result\":1}", "application/json; charset=utf-8");
	}

	/**
	 * GetGroupList: the children of ParentId / parentId ("1" = the root's children). The Retrofit
	 * screens read UserGroupId as a number; GetGroupList.java reads the same keys into strings.
	 */
	static Reply getGroupList(Req r, State s) {
		int parent = r.num("ParentId", 1);
		JsonArray list = new JsonArray();
		for (Group g : s.seed.groups) {
			if (g.ParentId == parent && g.Id != parent) {
				JsonObject o = new JsonObject();
				o.addProperty("UserGroupId", g.Id);
				o.addProperty("UserGroupName", g.Name);
				o.addProperty("PerGroupId", g.ParentId);
				list.add(o);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalCount", list.size());
		o.add("GroupInfoList", list);
		return Reply.json(o);
	}

	/** SendMsg: makes a code for the mobile; no SMS can be sent, so the Message tells it (and the log). */
	static Reply sendMsg(Req r, State s) {
		String mobile = r.str("mobileNo");
		if (!mobile.matches("1\\d{10}")) {
			return Reply.json(message(0, "手机号码格式不正确"));
		}
		String code = String.format("%06d", (Math.abs(mobile.hashCode()) + 7919 * ++s.smsCounter) % 1000000);
		s.smsCodes.put(mobile, code);
		System.out.println("[stub] SMS code for " + mobile + ": " + code);
		return Reply.json(message(1, "验证码已发送: " + code));
	}

	/** Register: type=add makes an account, type=update edits the profile of "account". */
	static Reply register(Req r, State s) {
		if ("update".equalsIgnoreCase(r.str("type"))) {
			return updateProfile(r, s);
		}
		String account = r.str("Account");
		String mobile = r.str("mobile");
		if (account.isEmpty() || r.str("Password").isEmpty()) {
			return Reply.json(message(0, "注册失败"));
		}
		if (!account.matches("\\p{ASCII}+")) {
			return Reply.json(message(-5, "帐号不能包含中文"));
		}
		// RRegisterActivity sends the code it was given; RegisterActvity sends none.
		String code = r.str("SmgCode");
		if (!code.isEmpty() && !code.equals(s.smsCodes.get(mobile))) {
			return Reply.json(message(0, "验证码错误"));
		}
		if (!mobile.isEmpty() && s.user(mobile) != null) {
			return Reply.json(message(-3, "该手机号已经注册过"));
		}
		if (s.user(account) != null || (!r.str("IdCard").isEmpty() && s.user(r.str("IdCard")) != null)) {
			return Reply.json(message(-4, "帐号已经被使用"));
		}
		User u = new User();
		u.Account = account;
		u.Password = r.str("Password");
		u.Name = r.str("Name");
		u.Mobile = mobile;
		u.IdCard = r.str("IdCard");
		u.Email = r.str("Email");
		u.GroupId = groupId(r.str("GroupId"), s, 0);
		u.IsFirstLogin = "1";
		s.seed.users.add(u);
		if (!code.isEmpty()) {
			s.smsCodes.remove(mobile);
		}
		return Reply.json(message(1, "注册成功"));
	}

	/** Register type=update: empty values and GroupId -1 leave a field as it is; Grade/degree come as names. */
	private static Reply updateProfile(Req r, State s) {
		User u = s.user(r.str("account").isEmpty() ? r.user() : r.str("account"));
		if (u == null) {
			return Reply.json(message(0, "用户不存在"));
		}
		u.UserZW = keep(u.UserZW, r.str("Business"));
		u.Grade = keep(u.Grade, r.str("Grade"));
		u.Sex = keep(u.Sex, r.str("Sex"));
		u.Nation = keep(u.Nation, r.str("Nation"));
		u.Party = keep(u.Party, r.str("Party"));
		u.Tel = keep(u.Tel, r.str("Tel"));
		u.Mobile = keep(u.Mobile, r.str("mobile"));
		u.Name = keep(u.Name, r.str("name"));
		u.Degree = keep(u.Degree, r.str("degree"));
		u.Email = keep(u.Email, r.str("email"));
		u.Birthday = keep(u.Birthday, r.str("Birthday"));
		u.GroupId = groupId(r.str("GroupId"), s, u.GroupId);
		return Reply.json(message(1, "修改成功"));
	}

	/** updatemobile: the code sent to the new mobile makes it the user's mobile. */
	static Reply updateMobile(Req r, State s) {
		User u = s.user(r.user());
		if (u == null) {
			return Reply.json(message(0, "用户不存在"));
		}
		if (!s.signedIn(u, r.mac())) {
			return Reply.json(message(401, "登录已失效"));
		}
		String mobile = r.str("newmobile");
		String code = s.smsCodes.get(mobile);
		if (code == null || !code.equals(r.str("smgcode"))) {
			return Reply.json(message(0, "验证码错误"));
		}
		User other = s.user(mobile);
		if (other != null && other != u) {
			return Reply.json(message(0, "该手机号已经注册过"));
		}
		u.Mobile = mobile;
		s.smsCodes.remove(mobile);
		return Reply.json(message(1, "修改成功"));
	}

	static Reply commentType(Req r, State s) {
		JsonArray list = new JsonArray();
		for (Item i : s.seed.commentTypes) {
			JsonObject o = new JsonObject();
			o.addProperty("typeid", String.valueOf(i.Id));
			o.addProperty("typename", i.Name);
			list.add(o);
		}
		return list(list, "TrainClassInfoList");
	}

	static Reply examType(Req r, State s) {
		JsonArray list = new JsonArray();
		for (Item i : s.seed.examTypes) {
			JsonObject o = new JsonObject();
			o.addProperty("type_id", String.valueOf(i.Id));
			o.addProperty("Type_name", i.Name);
			list.add(o);
		}
		return list(list, "ExamTypeList");
	}

	/** AddComment: stores the feedback (the app ignores the answer). */
	static Reply addComment(Req r, State s) {
		User u = s.user(r.user());
		if (u != null && !s.signedIn(u, r.mac())) {
			return Reply.loggedOut();
		}
		State.Comment c = new State.Comment();
		c.user = r.user();
		c.typeid = r.str("typeid");
		c.title = r.str("title");
		c.content = r.str("content");
		c.date = State.now();
		s.comments.add(c);
		System.out.println("[stub] feedback " + s.comments.size() + " from " + c.user + " (type " + c.typeid + "): "
				+ c.title + " / " + c.content);
		JsonObject o = message(1, "提交成功");
		o.addProperty("Count", s.comments.size());
		return Reply.json(o);
	}

	/**
	 * The update file (update.example:8080/update/torvera/androidupdate.ini): key=value lines as
	 * version.CheckVersion reads them, from the seed's "update".
	 */
	static Reply updateFile(Req r, State s) {
		State.Update up = s.seed.update;
		String apk = up.apk == null ? "" : (up.apk.startsWith("/") ? r.base + up.apk : up.apk);
		return Reply.text("# torvera android update\nversionCode=" + up.versionCode + "\nversionName=" + up.versionName
				+ "\nurl=" + apk + "\n");
	}

	// ---- shapes ----

	/** UserInfo and ProfileInfo in one object; credits come from the user's finished courses. */
	static JsonObject userInfo(User u, State s, int result) {
		Group g = s.group(u.GroupId);
		String groupName = g == null ? "" : g.Name;
		double[] credits = s.credits(u);
		JsonObject o = new JsonObject();
		o.addProperty("Result", result);
		o.addProperty("Username", u.Name);
		o.addProperty("UserAccount", u.Account);
		o.addProperty("Usergroup", groupName);
		o.addProperty("UserDepart", groupName);
		o.addProperty("DepartmentName", groupName);
		o.addProperty("GroupName", groupName);
		o.addProperty("UserGroupName", groupName);
		o.addProperty("GroupId", String.valueOf(u.GroupId));
		o.addProperty("UserZW", u.UserZW);
		o.addProperty("Zw", u.UserZW);
		o.addProperty("Grade", u.Grade);
		o.addProperty("GradeName", u.Grade);
		o.addProperty("Degree", u.Degree);
		o.addProperty("DegreeName", u.Degree);
		o.addProperty("Sex", u.Sex);
		o.addProperty("Nation", u.Nation);
		o.addProperty("Party", u.Party);
		o.addProperty("Tel", u.Tel);
		o.addProperty("Mobile", u.Mobile);
		o.addProperty("Email", u.Email);
		// PersonInfoActivity parses the birthday and fails on none, so an account registered without one answers ""
		o.addProperty("Birthday", u.Birthday == null ? "" : u.Birthday);
		o.addProperty("Roles", u.Roles);
		o.addProperty("IsFirstLogin", u.IsFirstLogin);
		o.addProperty("Portal", "1");
		o.addProperty("TotalCredit", State.num(credits[0]));
		o.addProperty("RequiredCredit", State.num(credits[1]));
		o.addProperty("ElectiveCredit", State.num(credits[2]));
		o.addProperty("MobileCredit", State.num(credits[0]));
		o.addProperty("NeedCredit", u.NeedCredit);
		o.addProperty("NeedRequiredCredit", u.NeedRequiredCredit);
		o.addProperty("Learncount", String.valueOf(s.coursesOf(u).size()));
		o.addProperty("ScoreRank", String.valueOf(s.rank(u)));
		o.addProperty("Scor", String.valueOf(s.rank(u)));
		o.addProperty("TotalUserCount", String.valueOf(s.seed.users.size()));
		return o;
	}

	static JsonObject message(int result, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", result);
		o.addProperty("Message", message);
		return o;
	}

	static Reply items(java.util.List<Item> items, String key) {
		JsonArray list = new JsonArray();
		for (Item i : items) {
			JsonObject o = new JsonObject();
			o.addProperty("Id", i.Id);
			o.addProperty("Name", i.Name);
			list.add(o);
		}
		return list(list, key);
	}

	static Reply list(JsonArray list, String key) {
		JsonObject o = new JsonObject();
		o.addProperty("totalCount", list.size());
		o.add(key, list);
		return Reply.json(o);
	}

	private static String keep(String old, String value) {
		return value.isEmpty() ? old : value;
	}

	/** A group by id, or by name (RegisterActvity sends the name); -1 / unknown keeps dflt. */
	private static int groupId(String value, State s, int dflt) {
		for (Group g : s.seed.groups) {
			if (String.valueOf(g.Id).equals(value) || g.Name.equals(value)) {
				return g.Id;
			}
		}
		return dflt;
	}
}
