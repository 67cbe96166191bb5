// Stand-in for the school server's database: the data model of the backend stand-in, loaded from school-data.json and kept in memory.
package backend;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/**
 * Field names are those of the data file. Dated records carry "day" offsets from the day the
 * server starts; load() turns them into dates, so lists are never empty on any day.
 */
class SchoolData {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	String hashKey;
	App app;
	Org org;
	List<SchoolClass> classes = new ArrayList<SchoolClass>();
	List<Account> accounts = new ArrayList<Account>();
	List<Child> children = new ArrayList<Child>();
	List<Parent> parents = new ArrayList<Parent>();
	Map<String, String> relationships = new HashMap<String, String>();
	Map<String, String> attendanceStatus = new HashMap<String, String>();
	List<Notice> notices = new ArrayList<Notice>();
	List<Share> shares = new ArrayList<Share>();
	List<Leave> leaves = new ArrayList<Leave>();
	List<LeaveType> leaveTypes = new ArrayList<LeaveType>();
	List<Code> codes = new ArrayList<Code>();
	List<Recipe> recipes = new ArrayList<Recipe>();
	List<Lesson> lessons = new ArrayList<Lesson>();
	List<Article> articles = new ArrayList<Article>();
	List<ChildNote> childNotes = new ArrayList<ChildNote>();
	List<Attendance> staffAttendance = new ArrayList<Attendance>();
	List<Attendance> childAttendance = new ArrayList<Attendance>();
	List<Pickup> pickups = new ArrayList<Pickup>();
	List<VideoRoom> videoRooms = new ArrayList<VideoRoom>();
	List<CommentItem> commentItems = new ArrayList<CommentItem>();
	List<Question> questions = new ArrayList<Question>();
	List<Ad> ads = new ArrayList<Ad>();
	List<Image> images = new ArrayList<Image>();

	// Kept at run time only.
	transient LocalDate today;
	transient int lastId;
	transient Map<String, StoredFile> files;
	transient List<Upload> uploads;
	transient List<PushBinding> pushBindings;
	/** Saved teacher comments: "childId|yyyy-MM-dd" -> item id -> the submitted comment. */
	transient Map<String, Map<Integer, JsonObject>> comments;

	static class App {
		int ClientVer;
		String ClientUrl;
		String UpdateContent;
		int ForceUpdate;
	}

	static class Org {
		long iOrgID;
		int iSchoolType, iProvinceID, iCityID, iDistrictID, iSMSType, iOwner;
		String cAddress, cVoice, cCode, cName, cRemark, cProvinceName, cCityName, cDistrictName, cPhone;
	}

	static class SchoolClass {
		int iClassID;
		String cClassName;
	}

	static class Account {
		int iUserID, iType;
		String cLogin, cPassword, cUserChiName, cSex, cMobileNO, cPhotoUrl, cPhotoFileName;
		List<Integer> classes = new ArrayList<Integer>();
	}

	static class Child {
		int iUserID, iClassID;
		String cUserChiName, cSex, cBirth, cAddress, cStudentNo, cPMobileNo, cPhotoUrl, cPhotoFileName;
		/** Set by registration (AccountActions.register); null for the data file's children. */
		String cPassword;
	}

	/** iStatus: 1 applied for a pick-up card (waiting), 2 approved, 3 refused. */
	static class Parent {
		int iParentID, childId, iStatus;
		String cParentName, cMobileNO, cCardCode, cApplyCardCode, iRelationship, cPhotoUrl, cPhotoFileName;
		boolean bIsDefault;
	}

	/** iType 2 school, 3 class, 4 personal; iStatus 1 pending, 2 published, 4 refused. */
	static class Notice {
		int iNoticeID, iType, iClassID, issuerId, iStatus, day;
		String time, cTitle, cAbstract, cContent, cRefusal;
		List<Integer> users = new ArrayList<Integer>();
		List<Integer> readBy = new ArrayList<Integer>();
		transient String created;
	}

	static class Photo {
		int iPhotoID, iServerID;
		String cFileUrl, cFileName;
	}

	/** iType 1 text, 2 image, 3 voice, 4 video; iStatus 1 pending, 2 approved, 4 refused. */
	static class Share {
		int iSharedID, iUserID, iType, iStatus, day;
		String time, cContent, receiver, cReason, cAddress;
		List<Photo> photos = new ArrayList<Photo>();
		List<Integer> collectedBy = new ArrayList<Integer>();
		transient String created;
	}

	/** A leave of a child or of a staff member; iStatus 1 pending, 2 approved, 3 refused. */
	static class Leave {
		int iLeaveID, iUserID, iType, iTime, iStatus, created;
		String cReason, cRefusal;
		List<Integer> days = new ArrayList<Integer>();
		transient String createdDate;
		transient String updated;
		transient List<String> dates;
	}

	static class LeaveType {
		int iTypeID;
		String cName;
	}

	static class Code {
		int iCodeID;
		String cCat, cSubCat, cCodeItem, cDesc;
	}

	/** One meal of every day; week holds its dish from Monday to Sunday. */
	static class Recipe {
		String cType;
		List<String> week = new ArrayList<String>();
	}

	/** One lesson of a class, held on the weekdays in days (1 Monday .. 7 Sunday), every day when none. */
	static class Lesson {
		int iCurriculumListID, iClassID, iTime, iIndex, iTeacherID;
		String cName, cRemark;
		List<Integer> days = new ArrayList<Integer>();
	}

	/** iStatus 1 waiting for approval, 2 published, 4 refused. */
	static class Article {
		int iParentingID, iStatus, day;
		String cTitle, cTypeDesc, cIssuer, cContent, cPhotoUrl, cPhotoFileName, cRefusal;
		List<Integer> readBy = new ArrayList<Integer>();
		transient String created;
	}

	/** cDate, when given, is a fixed yyyy-MM-dd date that takes the place of the day offset. */
	static class ChildNote {
		int iNoticeID, childId, day;
		String cContent, bIsMark, cDate;
		transient String date;
	}

	static class Attendance {
		int userId, day, am, pm;
		String amIn, amOut, pmIn, pmOut, temp;
		transient String date;
	}

	/** iType 1 brought in the morning, 2 taken home. */
	static class Pickup {
		int childId, parentId, day, iType;
		String cTime;
		transient String date;
	}

	/** iTimeType 1 always open, 2 open daily in cTimeParam "HH:mm-HH:mm"; iStatus 0 closed. */
	static class VideoRoom {
		int iID, iClassID, iTimeType, iStatus, iCreatedBy;
		String cName, cTimeParam, cTimeDesc, cDomain, cPushAddress, cPlayAddress;
	}

	static class Option {
		int iID;
		String cContent;
	}

	/** iType 1 single choice, 2 multiple choice, 3 stars, 4 text, 5 text with preset phrases. */
	static class CommentItem {
		int iID, iType;
		String cTitle;
		List<String> presets = new ArrayList<String>();
		List<Option> options = new ArrayList<Option>();
	}

	static class Question {
		int iQuestionID, userId, iType;
		String cContact, cMobile, cEmail, cQuestion, cAnswer;
	}

	static class Ad {
		int iADID, iADType, iDuration, iCurrShow;
		String cCode, cName, cValue, cUrl, cFileUrl, cFileName, cCardCode;
	}

	/** A picture the server draws at start (avatars, share photos, the advertisement). */
	static class Image {
		String path, color;
		int width, height;
	}

	static class StoredFile {
		String contentType;
		byte[] bytes;
	}

	static class Upload {
		int iServerID, fileType;
		String folder, name;
	}

	static class PushBinding {
		int userId;
		String channelId, pushUserId;
	}

	static SchoolData load(String file) throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8);
		SchoolData d;
		try {
			d = SchoolServer.GSON.fromJson(in, SchoolData.class);
		} finally {
			in.close();
		}
		d.today = LocalDate.now();
		d.files = new HashMap<String, StoredFile>();
		d.uploads = new ArrayList<Upload>();
		d.pushBindings = new ArrayList<PushBinding>();
		d.comments = new HashMap<String, Map<Integer, JsonObject>>();
		d.lastId = 1000;
		for (Notice n : d.notices) {
			n.created = d.day(n.day) + " " + n.time;
		}
		for (Share s : d.shares) {
			s.created = d.day(s.day) + " " + s.time;
		}
		for (Leave l : d.leaves) {
			l.createdDate = d.day(l.created);
			l.updated = l.createdDate + " 09:00:00";
			l.dates = new ArrayList<String>();
			for (int day : l.days) {
				l.dates.add(d.day(day));
			}
		}
		for (Article a : d.articles) {
			a.created = d.day(a.day) + " 10:00:00";
		}
		for (ChildNote c : d.childNotes) {
			c.date = c.cDate != null ? c.cDate : d.day(c.day);
		}
		for (Attendance a : d.staffAttendance) {
			a.date = d.day(a.day);
		}
		for (Attendance a : d.childAttendance) {
			a.date = d.day(a.day);
		}
		for (Pickup p : d.pickups) {
			p.date = d.day(p.day);
		}
		return d;
	}

	// ---- dates and ids ----

	String day(int offset) {
		return today.plusDays(offset).format(DAY);
	}

	static String now() {
		return LocalDateTime.now().format(STAMP);
	}

	/** A yyyy-MM-dd request value, or null when empty or not a date. */
	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s.trim(), DAY);
		} catch (Exception e) {
			return null;
		}
	}

	/** True when the yyyy-MM-dd start of value lies within [from, to]; a null bound is open. */
	static boolean within(String value, LocalDate from, LocalDate to) {
		LocalDate d = date(value.length() >= 10 ? value.substring(0, 10) : value);
		return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
	}

	int newId() {
		return ++lastId;
	}

	// ---- look-ups ----

	Account account(int id) {
		for (Account a : accounts) {
			if (a.iUserID == id) {
				return a;
			}
		}
		return null;
	}

	Account accountByLogin(String login) {
		for (Account a : accounts) {
			if (a.cLogin.equals(login)) {
				return a;
			}
		}
		return null;
	}

	SchoolClass schoolClass(int id) {
		for (SchoolClass c : classes) {
			if (c.iClassID == id) {
				return c;
			}
		}
		return null;
	}

	String className(int id) {
		SchoolClass c = schoolClass(id);
		return c == null ? "" : c.cClassName;
	}

	Child child(int id) {
		for (Child c : children) {
			if (c.iUserID == id) {
				return c;
			}
		}
		return null;
	}

	List<Child> childrenOf(int classId) {
		List<Child> list = new ArrayList<Child>();
		for (Child c : children) {
			if (c.iClassID == classId) {
				list.add(c);
			}
		}
		return list;
	}

	Parent parent(int id) {
		for (Parent p : parents) {
			if (p.iParentID == id) {
				return p;
			}
		}
		return null;
	}

	List<Parent> parentsOf(int childId) {
		List<Parent> list = new ArrayList<Parent>();
		for (Parent p : parents) {
			if (p.childId == childId) {
				list.add(p);
			}
		}
		return list;
	}

	/** Name of an account, parent or child. */
	String nameOf(int id) {
		Account a = account(id);
		if (a != null) {
			return a.cUserChiName;
		}
		Parent p = parent(id);
		if (p != null) {
			return p.cParentName;
		}
		Child c = child(id);
		return c == null ? "" : c.cUserChiName;
	}

	String relationship(String code) {
		String s = relationships.get(code);
		return s == null ? "" : s;
	}

	String statusDesc(int status) {
		String s = attendanceStatus.get(String.valueOf(status));
		return s == null ? "" : s;
	}

	String leaveTypeName(int id) {
		for (LeaveType t : leaveTypes) {
			if (t.iTypeID == id) {
				return t.cName;
			}
		}
		return "";
	}

	/** The classes a user manages (a principal's are all of the school's, as the data file lists). */
	List<SchoolClass> classesOf(Account a) {
		List<SchoolClass> list = new ArrayList<SchoolClass>();
		for (int id : a.classes) {
			SchoolClass c = schoolClass(id);
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}

	boolean hasClass(Account a, int classId) {
		return a.classes.contains(classId);
	}

	/** A child of one of the user's classes, else null. */
	Child childOf(Account a, int childId) {
		Child c = child(childId);
		return c != null && hasClass(a, c.iClassID) ? c : null;
	}

	Notice notice(int id) {
		for (Notice n : notices) {
			if (n.iNoticeID == id) {
				return n;
			}
		}
		return null;
	}

	Share share(int id) {
		for (Share s : shares) {
			if (s.iSharedID == id) {
				return s;
			}
		}
		return null;
	}

	Leave leave(int id) {
		for (Leave l : leaves) {
			if (l.iLeaveID == id) {
				return l;
			}
		}
		return null;
	}

	Article article(int id) {
		for (Article a : articles) {
			if (a.iParentingID == id) {
				return a;
			}
		}
		return null;
	}

	Upload upload(int id) {
		for (Upload u : uploads) {
			if (u.iServerID == id) {
				return u;
			}
		}
		return null;
	}

	/** The attendance record of one person on one day, or null. */
	static Attendance attendance(List<Attendance> list, int userId, String date) {
		for (Attendance a : list) {
			if (a.userId == userId && a.date.equals(date)) {
				return a;
			}
		}
		return null;
	}
}
