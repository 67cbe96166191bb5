// Stand-in for the school server's session, account, feedback, upload and advertisement actions.
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.SchoolData.Account;
import backend.SchoolData.Ad;
import backend.SchoolData.PushBinding;
import backend.SchoolData.Question;
import backend.SchoolData.SchoolClass;
import backend.SchoolData.StoredFile;
import backend.SchoolData.Upload;
import backend.SchoolServer.Part;
import backend.SchoolServer.Req;
import backend.SchoolServer.Session;

class AccountActions {

	static Map<String, Object> handle(String key, Req r) throws Exception {
		switch (key) {
		case "mobile/getsvrtime":
			return svrTime();
		case "app/login":
			return login(r);
		case "app/auth":
			return auth(r);
		case "app/update":
			return appInfo(r);
		case "app/logout":
			return logout(r);
		case "mobile/addbaidupush":
			return addBaiduPush(r);
		case "app/changeuser":
			return changeUser(r);
		case "app/":
			return register(r);
		case "app/editpwd":
			return editPwd(r);
		case "app/editteacher":
			return editTeacher(r);
		case "app/userquestion":
			return userQuestion(r);
		case "app/getquestionlist":
			return questionList(r);
		case "app/uploadfile":
			return uploadFile(r);
		case "ad/getad":
			return getAd(r);
		default:
			return null;
		}
	}

	static Map<String, Object> svrTime() {
		Map<String, Object> m = SchoolServer.ok();
		m.put("Time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		return m;
	}

	/** Opens an anonymous session and offers the version of the data file's "app". */
	static Map<String, Object> login(Req r) throws Exception {
		Session s = r.server.newSession();
		String device = r.server.decrypt(r.str("Data"), r.str("Time"));
		s.deviceId = device == null ? "" : device;
		s.clientVer = r.num("ClientVer", 0);
		Map<String, Object> m = appInfo(r);
		m.put("Session", s.id);
		return m;
	}

	static Map<String, Object> appInfo(Req r) throws Exception {
		SchoolData.App app = r.data.app;
		String url = app.ClientUrl.startsWith("http") ? app.ClientUrl : r.base + app.ClientUrl;
		Map<String, Object> m = SchoolServer.ok();
		m.put("ClientVer", app.ClientVer);
		m.put("ClientUrl", URLEncoder.encode(url, "UTF-8"));
		m.put("UpdateContent", Base64.getEncoder().encodeToString(app.UpdateContent.getBytes(StandardCharsets.UTF_8)));
		m.put("ForceUpdate", app.ForceUpdate);
		return m;
	}

	static Map<String, Object> auth(Req r) {
		Session s = r.session;
		if (s == null) {
			return SchoolServer.reply(-102, "请登录");
		}
		Account a = r.data.accountByLogin(r.str("cLogin"));
		String password = r.server.decrypt(r.str("cPassword"), r.str("Time"));
		if (a == null || password == null || !password.equals(a.cPassword)) {
			return SchoolServer.fail("用户名或密码错误");
		}
		s.user = a;
		s.classId = a.classes.isEmpty() ? 0 : a.classes.get(0);
		s.sysInfo = r.str("sysInfo");
		return userRecord(r.data, a, s);
	}

	/** The account as auth and EditTeacher return it. */
	static Map<String, Object> userRecord(SchoolData d, Account a, Session s) {
		List<Map<String, Object>> classes = new ArrayList<Map<String, Object>>();
		for (SchoolClass c : d.classesOf(a)) {
			classes.add(SchoolServer.row("iClassID", c.iClassID, "cClassName", c.cClassName));
		}
		Map<String, Object> m = SchoolServer.ok();
		m.put("iUserID", String.valueOf(a.iUserID));
		m.put("cUserChiName", a.cUserChiName);
		m.put("cPhotoUrl", a.cPhotoUrl);
		m.put("cPhotoFileName", a.cPhotoFileName);
		m.put("cOrgName", d.org.cName);
		m.put("cClassName", d.className(s.classId));
		m.put("ClassList", classes);
		m.put("cSex", a.cSex);
		m.put("cSexDesc", "F".equals(a.cSex) ? "女" : "男");
		m.put("cMobileNO", a.cMobileNO);
		m.put("iOrgID", d.org.iOrgID);
		m.put("iType", a.iType);
		return m;
	}

	static Map<String, Object> logout(Req r) {
		String channel = r.str("cBChannelID");
		Iterator<PushBinding> it = r.data.pushBindings.iterator();
		while (it.hasNext()) {
			PushBinding b = it.next();
			if (b.userId == r.user.iUserID || (channel.length() > 0 && channel.equals(b.channelId))) {
				it.remove();
			}
		}
		r.session.user = null;
		r.server.sessions.remove(r.session.id);
		return SchoolServer.ok();
	}

	static Map<String, Object> addBaiduPush(Req r) {
		String channel = r.str("cBChannelID");
		if (channel.length() == 0 || channel.equals("null")) {
			return SchoolServer.fail("缺少推送通道");
		}
		Iterator<PushBinding> it = r.data.pushBindings.iterator();
		while (it.hasNext()) {
			if (it.next().channelId.equals(channel)) {
				it.remove();
			}
		}
		PushBinding b = new PushBinding();
		b.channelId = channel;
		b.pushUserId = r.str("cBUserID");
		b.userId = r.user != null ? r.user.iUserID : r.num("iUserID", 0);
		r.data.pushBindings.add(b);
		return SchoolServer.ok();
	}

	/** iStudentID carries one of the user's class ids: it becomes the session's current class. */
	static Map<String, Object> changeUser(Req r) {
		int classId = r.num("iStudentID", -1);
		if (!r.data.hasClass(r.user, classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		r.session.classId = classId;
		return userRecord(r.data, r.user, r.session);
	}

	/** Sent with no action (RegisterActivity): a child of the session's current class with its phone and password. */
	static Map<String, Object> register(Req r) {
		if (!r.has("cUserChiName") || !r.has("mobile") || !r.has("cPassword")) {
			return SchoolServer.fail("请填写姓名、手机号码和密码");
		}
		if (!r.data.hasClass(r.user, r.session.classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		SchoolData.Child c = new SchoolData.Child();
		c.iUserID = r.data.newId();
		c.iClassID = r.session.classId;
		c.cUserChiName = r.str("cUserChiName");
		c.cPMobileNo = r.str("mobile");
		c.cPassword = r.str("cPassword");
		c.cSex = "";
		c.cBirth = "";
		c.cAddress = "";
		c.cStudentNo = "";
		c.cPhotoUrl = "";
		c.cPhotoFileName = "";
		r.data.children.add(c);
		Map<String, Object> m = SchoolServer.ok();
		m.put("iUserID", c.iUserID);
		return m;
	}

	static Map<String, Object> editPwd(Req r) {
		String old = r.server.decrypt(r.str("cOldPassword"), r.str("Time"));
		String pw = r.server.decrypt(r.str("cPassword"), r.str("Time"));
		if (old == null || !old.equals(r.user.cPassword)) {
			return SchoolServer.fail("原密码错误");
		}
		if (pw == null || pw.length() == 0) {
			return SchoolServer.fail("新密码不能为空");
		}
		r.user.cPassword = pw;
		return SchoolServer.ok();
	}

	static Map<String, Object> editTeacher(Req r) {
		Account a = r.user;
		if (r.has("iUserID") && r.num("iUserID", -1) != a.iUserID) {
			return SchoolServer.fail("只能修改自己的信息");
		}
		if (r.p.containsKey("cUserChiName")) {
			if (!r.has("cUserChiName")) {
				return SchoolServer.fail("姓名不能为空");
			}
			a.cUserChiName = r.str("cUserChiName");
		}
		if (r.p.containsKey("cSex")) {
			if (!r.str("cSex").equals("M") && !r.str("cSex").equals("F")) {
				return SchoolServer.fail("性别无效");
			}
			a.cSex = r.str("cSex");
		}
		if (r.has("iServerID")) {
			Upload u = r.data.upload(r.num("iServerID", -1));
			if (u == null) {
				return SchoolServer.fail("文件不存在");
			}
			a.cPhotoUrl = u.folder;
			a.cPhotoFileName = u.name;
		}
		return userRecord(r.data, a, r.session);
	}

	static Map<String, Object> userQuestion(Req r) {
		if (!r.has("cQuestion")) {
			return SchoolServer.fail("请填写问题");
		}
		Question q = new Question();
		q.iQuestionID = r.data.newId();
		q.userId = r.user.iUserID;
		q.cContact = r.str("cContact");
		q.cMobile = r.str("cMobile");
		q.cEmail = r.str("cEmail");
		q.cQuestion = r.str("cQuestion");
		q.iType = r.num("iType", 0);
		q.cAnswer = "";
		r.data.questions.add(q);
		return SchoolServer.ok();
	}

	/** The user's questions, newest first. */
	static Map<String, Object> questionList(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = r.data.questions.size() - 1; i >= 0; i--) {
			Question q = r.data.questions.get(i);
			if (q.userId == r.user.iUserID) {
				list.add(SchoolServer.row("iQuestionID", q.iQuestionID, "cContact", q.cContact, "cMobile", q.cMobile,
						"cQuestion", q.cQuestion, "cEmail", q.cEmail, "iType", q.iType, "cAnswer", q.cAnswer));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** Stores the "mediaContent" part; the file is served at cFileUrl + cFileName (cFileUrl absolute). */
	static Map<String, Object> uploadFile(Req r) {
		Part part = r.files.get("mediaContent");
		if (part == null || part.bytes.length == 0) {
			return SchoolServer.fail("没有上传文件");
		}
		Upload u = new Upload();
		u.iServerID = r.data.newId();
		u.fileType = r.num("FileType", 1);
		u.folder = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
		u.name = "f" + u.iServerID + extension(part);
		r.data.uploads.add(u);
		StoredFile f = new StoredFile();
		f.contentType = part.contentType;
		f.bytes = part.bytes;
		r.data.files.put((u.folder + u.name).toLowerCase(Locale.ROOT), f);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(SchoolServer.row("iServerID", u.iServerID, "cFileName", u.name, "cFileUrl", r.base + u.folder));
		return SchoolServer.rows(rows);
	}

	private static String extension(Part part) {
		String n = part.fileName == null ? "" : part.fileName.toLowerCase(Locale.ROOT);
		int dot = n.lastIndexOf('.');
		if (dot >= 0 && n.substring(dot + 1).matches("[a-z0-9]{1,5}")) {
			return n.substring(dot);
		}
		String t = part.contentType.toLowerCase(Locale.ROOT);
		if (t.contains("png")) {
			return ".png";
		}
		if (t.startsWith("audio")) {
			return ".amr";
		}
		if (t.startsWith("video")) {
			return ".mp4";
		}
		return ".jpg";
	}

	static Map<String, Object> getAd(Req r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Ad a : r.data.ads) {
			if (a.cCode.equalsIgnoreCase(r.str("cCode"))) {
				rows.add(SchoolServer.row("iADID", a.iADID, "cName", a.cName, "iADType", a.iADType, "iDuration", a.iDuration,
						"cValue", a.cValue, "cUrl", a.cUrl, "cFileName", a.cFileName, "cFileUrl", a.cFileUrl,
						"cCardCode", a.cCardCode, "iCurrShow", a.iCurrShow));
			}
		}
		return SchoolServer.rows(rows);
	}
}
