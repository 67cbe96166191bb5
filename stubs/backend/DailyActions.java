// Stand-in for the school server's daily-life actions: recipes, timetable, parenting articles, teacher comments and live video rooms.
package backend;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.SchoolData.Article;
import backend.SchoolData.Child;
import backend.SchoolData.CommentItem;
import backend.SchoolData.Lesson;
import backend.SchoolData.Option;
import backend.SchoolData.Recipe;
import backend.SchoolData.VideoRoom;
import backend.SchoolServer.Req;

class DailyActions {

	static Map<String, Object> handle(String key, Req r) {
		switch (key) {
		case "app/getrecipeslist":
			return recipes(r);
		case "app/getcurriculum":
			return curriculum(r);
		case "app/education":
			return articles(r, 2);
		case "parenting/getlist":
			return articles(r, r.num("iStatus", 1));
		case "app/educationdetail":
			return articleDetail(r);
		case "app/educationmark":
			return articleMark(r);
		case "parenting/approve":
			return articleApprove(r);
		case "app/getstudentclasscomment":
			return ChildActions.classChildren(r, true);
		case "app/getstudentcomment":
			return comment(r);
		case "app/savestudentcomment":
			return saveComment(r);
		case "videoroom/getlist":
			return rooms(r);
		case "videoroom/canplay":
			return canPlay(r);
		default:
			return null;
		}
	}

	/**
	 * The days from dStartDate to dEndDate; both empty (StudentDailyActivity's recipes): today, one
	 * day's meals.
	 */
	static List<LocalDate> days(Req r) {
		LocalDate from = SchoolData.date(r.str("dStartDate"));
		LocalDate to = SchoolData.date(r.str("dEndDate"));
		if (from == null && to == null) {
			from = to = r.data.today;
		} else if (from == null || to == null) {
			from = to = from != null ? from : to;
		}
		List<LocalDate> list = new ArrayList<LocalDate>();
		for (LocalDate d = from; !d.isAfter(to) && list.size() < LeaveActions.MAX_DAYS; d = d.plusDays(1)) {
			list.add(d);
		}
		return list;
	}

	static Map<String, Object> recipes(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LocalDate d : days(r)) {
			for (Recipe meal : r.data.recipes) {
				String dish = meal.week.get(d.getDayOfWeek().getValue() - 1);
				list.add(SchoolServer.row("dDate", d.format(SchoolData.DAY), "cType", meal.cType, "cContent", dish));
			}
		}
		return SchoolServer.rows(list);
	}

	static Map<String, Object> curriculum(Req r) {
		int classId = r.num("iClassID", -1);
		if (!r.data.hasClass(r.user, classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LocalDate d : days(r)) {
			for (Lesson l : r.data.lessons) {
				if (l.iClassID == classId && (l.days.isEmpty() || l.days.contains(d.getDayOfWeek().getValue()))) {
					list.add(SchoolServer.row("iCurriculumListID", l.iCurriculumListID, "dDate", d.format(SchoolData.DAY),
							"cName", l.cName, "iTime", l.iTime, "iIndex", l.iIndex, "iTeacherID", l.iTeacherID,
							"cRemark", l.cRemark, "cTeacher", r.data.nameOf(l.iTeacherID), "cClassName", r.data.className(classId)));
				}
			}
		}
		return SchoolServer.rows(list);
	}

	/** Articles of one status (2 published, 1 waiting), created between the dates when given, newest first. */
	static Map<String, Object> articles(Req r, int status) {
		LocalDate from = SchoolData.date(r.str("dStartDate"));
		LocalDate to = SchoolData.date(r.str("dEndDate"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = r.data.articles.size() - 1; i >= 0; i--) {
			Article a = r.data.articles.get(i);
			if (a.iStatus != status || !SchoolData.within(a.created, from, to)) {
				continue;
			}
			list.add(SchoolServer.row("iParentingID", a.iParentingID, "cTypeDesc", a.cTypeDesc, "cTitle", a.cTitle,
					"dCreationDt", a.created, "cIssuer", a.cIssuer, "bMark", a.readBy.contains(r.user.iUserID) ? 1 : 0,
					"cPhotoUrl", a.cPhotoUrl, "cPhotoFileName", a.cPhotoFileName, "iStatus", a.iStatus));
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	static Map<String, Object> articleDetail(Req r) {
		Article a = r.data.article(r.num("iParentingID", -1));
		if (a == null || a.iStatus == 4) {
			return SchoolServer.fail("文章不存在");
		}
		Map<String, Object> m = SchoolServer.ok();
		m.put("cContent", Base64.getEncoder().encodeToString(a.cContent.getBytes(StandardCharsets.UTF_8)));
		return m;
	}

	static Map<String, Object> articleMark(Req r) {
		Article a = r.data.article(r.num("iParentingID", -1));
		if (a == null) {
			return SchoolServer.fail("文章不存在");
		}
		if (!a.readBy.contains(r.user.iUserID)) {
			a.readBy.add(r.user.iUserID);
		}
		return SchoolServer.ok();
	}

	static Map<String, Object> articleApprove(Req r) {
		if (r.user.iType != 3) {
			return SchoolServer.fail("只有校长可以审批");
		}
		Article a = r.data.article(r.num("iParentingID", -1));
		if (a == null) {
			return SchoolServer.fail("文章不存在");
		}
		int status = r.num("iStatus", 0);
		if (status == 2) {
			a.iStatus = 2;
			a.cRefusal = "";
		} else if (status == 3 || status == 4) {
			a.iStatus = 4;
			a.cRefusal = r.str("cRefusal");
		} else {
			return SchoolServer.fail("审批状态无效");
		}
		return SchoolServer.ok();
	}

	/** The comment form of one child on one day: the data file's items with what was saved. */
	static Map<String, Object> comment(Req r) {
		Child c = r.data.childOf(r.user, r.num("iUserID", -1));
		if (c == null || SchoolData.date(r.str("dCommentDate")) == null) {
			return SchoolServer.fail("幼儿不存在");
		}
		Map<Integer, JsonObject> saved = r.data.comments.get(c.iUserID + "|" + r.str("dCommentDate"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (CommentItem item : r.data.commentItems) {
			JsonObject s = saved == null ? null : saved.get(item.iID);
			List<Map<String, Object>> presets = new ArrayList<Map<String, Object>>();
			for (String text : item.presets) {
				presets.add(SchoolServer.row("cContent", text));
			}
			List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
			if (s != null && s.has("Images") && s.get("Images").isJsonArray()) {
				for (JsonElement e : s.getAsJsonArray("Images")) {
					images.add(SchoolServer.row("cFileName", e.getAsString()));
				}
			}
			Map<Integer, Integer> selected = new HashMap<Integer, Integer>();
			if (s != null && s.has("Options") && s.get("Options").isJsonArray()) {
				for (JsonElement e : s.getAsJsonArray("Options")) {
					JsonObject o = e.getAsJsonObject();
					selected.put(o.get("ID").getAsInt(), o.has("IsSelect") ? o.get("IsSelect").getAsInt() : 0);
				}
			}
			List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
			for (Option o : item.options) {
				Integer sel = selected.get(o.iID);
				options.add(SchoolServer.row("iID", o.iID, "cContent", o.cContent, "bIsSelect", sel == null ? 0 : sel));
			}
			list.add(SchoolServer.row("iID", item.iID, "iType", item.iType, "cTitle", item.cTitle,
					"iScore", s != null && s.has("Score") ? s.get("Score").getAsInt() : 0,
					"cDescription", s != null && s.has("Description") ? s.get("Description").getAsString() : "",
					"cFilePath", "", "oDescriptions", presets, "oImages", images, "oOptions", options));
		}
		return SchoolServer.rows(list);
	}

	/** cJson = {"UserID":..,"CommentDate":"yyyy-MM-dd","ServerID":0,"Comments":[{"ID":..,"Score":..,"Description":..,"Images":[..],"Options":[{"ID":..,"IsSelect":..}]}]} */
	static Map<String, Object> saveComment(Req r) {
		JsonObject json;
		try {
			json = JsonParser.parseString(r.str("cJson")).getAsJsonObject();
		} catch (Exception e) {
			return SchoolServer.fail("数据格式错误");
		}
		Child c = json.has("UserID") ? r.data.childOf(r.user, json.get("UserID").getAsInt()) : null;
		String date = json.has("CommentDate") ? json.get("CommentDate").getAsString() : "";
		if (c == null || SchoolData.date(date) == null || !json.has("Comments") || !json.get("Comments").isJsonArray()) {
			return SchoolServer.fail("数据格式错误");
		}
		Map<Integer, JsonObject> saved = new HashMap<Integer, JsonObject>();
		JsonArray comments = json.getAsJsonArray("Comments");
		for (JsonElement e : comments) {
			JsonObject o = e.getAsJsonObject();
			int id = o.has("ID") ? o.get("ID").getAsInt() : -1;
			boolean known = false;
			for (CommentItem item : r.data.commentItems) {
				known |= item.iID == id;
			}
			if (!known) {
				return SchoolServer.fail("评价项目不存在");
			}
			saved.put(id, o);
		}
		r.data.comments.put(c.iUserID + "|" + date, saved);
		return SchoolServer.ok();
	}

	static Map<String, Object> roomRow(Req r, VideoRoom v) {
		String play = v.cPlayAddress.contains("://") ? v.cPlayAddress : r.base + v.cPlayAddress;
		return SchoolServer.row("iID", v.iID, "cName", v.cName, "iOrgID", r.data.org.iOrgID, "iClassID", v.iClassID,
				"bIsParent", false, "iTimeType", v.iTimeType, "cTimeParam", v.cTimeParam, "iStatus", v.iStatus,
				"cDomain", v.cDomain, "cPushAddress", v.cPushAddress, "cPlayAddress", play,
				"dCreationDt", r.data.day(-30) + " 09:00:00", "dUpdateDt", r.data.day(-30) + " 09:00:00",
				"iCreatedBy", v.iCreatedBy, "iUpdatedBy", v.iCreatedBy, "cOrgName", r.data.org.cName,
				"cClassName", r.data.className(v.iClassID), "cTimeDesc", v.cTimeDesc,
				"cCreatedUser", r.data.nameOf(v.iCreatedBy));
	}

	/** Rooms of the class ClassID (-1: of all the user's classes). */
	static Map<String, Object> rooms(Req r) {
		int classId = r.has("ClassID") ? r.num("ClassID", 0) : r.num("iClassID", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (VideoRoom v : r.data.videoRooms) {
			if (r.data.hasClass(r.user, v.iClassID) && (classId == -1 || classId == v.iClassID)) {
				list.add(roomRow(r, v));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	static Map<String, Object> canPlay(Req r) {
		VideoRoom room = null;
		for (VideoRoom v : r.data.videoRooms) {
			if (v.iID == r.num("iID", -1)) {
				room = v;
			}
		}
		if (room == null || !r.data.hasClass(r.user, room.iClassID)) {
			return SchoolServer.fail("直播间不存在");
		}
		if (room.iStatus == 0) {
			return SchoolServer.fail("该直播间已关闭");
		}
		if (room.iTimeType == 2) {
			String[] span = room.cTimeParam.split("-");
			LocalTime now = LocalTime.now();
			if (now.isBefore(LocalTime.parse(span[0].trim())) || now.isAfter(LocalTime.parse(span[1].trim()))) {
				return SchoolServer.fail("不在开放时间内（" + room.cTimeParam + "）");
			}
		}
		return SchoolServer.ok();
	}
}
