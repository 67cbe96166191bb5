// Stand-in for the school server's attendance and leave actions.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.SchoolData.Account;
import backend.SchoolData.Attendance;
import backend.SchoolData.Child;
import backend.SchoolData.Code;
import backend.SchoolData.Leave;
import backend.SchoolData.LeaveType;
import backend.SchoolServer.Req;

class LeaveActions {
	/** The longest date range a per-day list is built for. */
	static final int MAX_DAYS = 62;

	static Map<String, Object> handle(String key, Req r) {
		switch (key) {
		case "app/attence":
			return attendance(r);
		case "app/getleavedetail":
			return r.has("iLeaveID") ? leaveDays(r) : ownLeaves(r);
		case "app/leaveapply":
		case "userleave/add":
			return apply(r);
		case "app/getleavetype":
			return leaveTypes(r);
		case "app/getcodelist":
			return codes(r);
		case "app/getleavelist":
			return leaveList(r);
		case "app/setleavecheck":
			return check(r);
		case "app/classattencedetail":
			return classDay(r);
		case "app/getclassmonth":
			return classMonth(r);
		case "app/getstudentattence":
			return studentDays(r);
		default:
			return null;
		}
	}

	static Map<String, Object> attendanceRow(SchoolData d, Attendance a, String date) {
		return SchoolServer.row("cDate", date, "iAMStatus", a == null ? 0 : a.am, "cAMStatusDesc", d.statusDesc(a == null ? 0 : a.am),
				"iPMStatus", a == null ? 0 : a.pm, "cPMStatusDesc", d.statusDesc(a == null ? 0 : a.pm),
				"cAMInClockTime", a == null ? "" : a.amIn, "cAMOutClockTime", a == null ? "" : a.amOut,
				"cPMInClockTime", a == null ? "" : a.pmIn, "cPMOutClockTime", a == null ? "" : a.pmOut);
	}

	/** The user's own attendance between dStartDate and dEndDate. */
	static Map<String, Object> attendance(Req r) {
		LocalDate from = SchoolData.date(r.str("dStartDate"));
		LocalDate to = SchoolData.date(r.str("dEndDate"));
		List<Attendance> found = new ArrayList<Attendance>();
		for (Attendance a : r.data.staffAttendance) {
			if (a.userId == r.user.iUserID && SchoolData.within(a.date, from, to)) {
				found.add(a);
			}
		}
		Collections.sort(found, new Comparator<Attendance>() {
			@Override
			public int compare(Attendance x, Attendance y) {
				return x.date.compareTo(y.date);
			}
		});
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Attendance a : found) {
			list.add(attendanceRow(r.data, a, a.date));
		}
		return SchoolServer.rows(list);
	}

	static boolean isStaff(SchoolData d, Leave l) {
		return d.account(l.iUserID) != null;
	}

	static Map<String, Object> applyRow(SchoolData d, Leave l, String date) {
		return SchoolServer.row("iLeaveID", l.iLeaveID, "iStatus", l.iStatus, "cUserChiName", d.nameOf(l.iUserID),
				"dCreationDt", date, "iType", l.iType, "cTypeDesc", d.leaveTypeName(l.iType), "cReason", l.cReason,
				"iUserID", l.iUserID, "dUpdateDt", l.updated, "cRefusal", l.cRefusal);
	}

	/** The user's own leaves: one row per leave day between cStartDate and cEndDate, dated that day. */
	static Map<String, Object> ownLeaves(Req r) {
		LocalDate from = SchoolData.date(r.str("cStartDate"));
		LocalDate to = SchoolData.date(r.str("cEndDate"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Leave l : r.data.leaves) {
			if (l.iUserID != r.user.iUserID) {
				continue;
			}
			for (String date : l.dates) {
				if (SchoolData.within(date, from, to)) {
					list.add(applyRow(r.data, l, date));
				}
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** May the user see (and decide) this leave: own, a child of the user's classes, or any staff leave for a principal. */
	static boolean mayView(SchoolData d, Account a, Leave l) {
		if (l.iUserID == a.iUserID) {
			return true;
		}
		return isStaff(d, l) ? a.iType == 3 : d.childOf(a, l.iUserID) != null;
	}

	static Map<String, Object> leaveDays(Req r) {
		Leave l = r.data.leave(r.num("iLeaveID", -1));
		if (l == null || !mayView(r.data, r.user, l)) {
			return SchoolServer.fail("请假不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < l.dates.size(); i++) {
			list.add(SchoolServer.row("iDateID", l.iLeaveID * 100 + i + 1, "iLeaveID", l.iLeaveID, "cDate", l.dates.get(i),
					"iType", l.iType, "cUserChiName", r.data.nameOf(l.iUserID), "cTypeDesc", r.data.leaveTypeName(l.iType),
					"cReason", l.cReason));
		}
		return SchoolServer.rows(list);
	}

	/** leaveapply and the leave office's Add: a pending leave of the user for one day. */
	static Map<String, Object> apply(Req r) {
		LocalDate date = SchoolData.date(r.str("cDate"));
		if (date == null) {
			return SchoolServer.fail("请选择日期");
		}
		if (r.data.leaveTypeName(r.num("iType", -1)).length() == 0) {
			return SchoolServer.fail("请选择请假类型");
		}
		int time = r.num("iTime", 0);
		if (time < 1 || time > 3) {
			return SchoolServer.fail("请选择请假时间");
		}
		if (!r.has("cReason")) {
			return SchoolServer.fail("请填写请假原因");
		}
		Leave l = new Leave();
		l.iLeaveID = r.data.newId();
		l.iUserID = r.user.iUserID;
		l.iType = r.num("iType", -1);
		l.iTime = time;
		l.iStatus = 1;
		l.cReason = r.str("cReason");
		l.cRefusal = "";
		l.createdDate = r.data.day(0);
		l.updated = SchoolData.now();
		l.dates = new ArrayList<String>();
		l.dates.add(date.format(SchoolData.DAY));
		r.data.leaves.add(l);
		return SchoolServer.ok();
	}

	static Map<String, Object> leaveTypes(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LeaveType t : r.data.leaveTypes) {
			list.add(SchoolServer.row("iTypeID", t.iTypeID, "cName", t.cName));
		}
		return SchoolServer.rows(list);
	}

	static Map<String, Object> codes(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Code c : r.data.codes) {
			if (c.cCat.equalsIgnoreCase(r.str("cCat")) && c.cSubCat.equalsIgnoreCase(r.str("cSubCat"))) {
				list.add(SchoolServer.row("iCodeID", c.iCodeID, "cCat", c.cCat, "cSubCat", c.cSubCat,
						"cCodeItem", c.cCodeItem, "cDesc", c.cDesc));
			}
		}
		return SchoolServer.rows(list);
	}

	/**
	 * Children's leaves of a class (iClassID -100: the staff's leaves, for a principal) applied
	 * for between dStartDate and dEndDate, newest first; iChecked 2 = pending only, 1 = decided only.
	 */
	static Map<String, Object> leaveList(Req r) {
		int classId = r.num("iClassID", -1);
		boolean staff = classId == STAFF;
		if (staff ? r.user.iType != 3 : !r.data.hasClass(r.user, classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		LocalDate from = SchoolData.date(r.str("dStartDate"));
		LocalDate to = SchoolData.date(r.str("dEndDate"));
		int checked = r.num("iChecked", 0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = r.data.leaves.size() - 1; i >= 0; i--) {
			Leave l = r.data.leaves.get(i);
			Child c = r.data.child(l.iUserID);
			boolean inList = staff ? isStaff(r.data, l) : c != null && c.iClassID == classId;
			if (!inList || !SchoolData.within(l.createdDate, from, to) || (checked == 2 && l.iStatus != 1)
					|| (checked == 1 && l.iStatus == 1)) {
				continue;
			}
			list.add(applyRow(r.data, l, l.createdDate));
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** iStatus 2 approves; 3 or 4 refuses (stored as 3). */
	static Map<String, Object> check(Req r) {
		Leave l = r.data.leave(r.num("iLeaveID", -1));
		if (l == null || l.iUserID == r.user.iUserID || !mayView(r.data, r.user, l)) {
			return SchoolServer.fail("请假不存在");
		}
		if (l.iStatus != 1) {
			return SchoolServer.fail("该申请已审批");
		}
		int status = r.num("iStatus", 0);
		if (status == 2) {
			l.iStatus = 2;
			l.cRefusal = "";
		} else if (status == 3 || status == 4) {
			l.iStatus = 3;
			l.cRefusal = r.str("cRefusal").equals("null") ? "" : r.str("cRefusal");
		} else {
			return SchoolServer.fail("审批状态无效");
		}
		l.updated = SchoolData.now();
		return SchoolServer.ok();
	}

	/** The class id of the teachers, first on a principal's class pickers (RecordFragment, AttenDetail, AttenMonth). */
	static final int STAFF = -100;

	/**
	 * Who a class list covers, id -> name: the children of one of the user's classes, or for
	 * STAFF (a principal only) the staff; null when the user may not see it.
	 */
	static Map<Integer, String> members(Req r, int classId) {
		Map<Integer, String> m = new LinkedHashMap<Integer, String>();
		if (classId == STAFF && r.user.iType == 3) {
			for (Account a : r.data.accounts) {
				m.put(a.iUserID, a.cUserChiName);
			}
		} else if (classId != STAFF && r.data.hasClass(r.user, classId)) {
			for (Child c : r.data.childrenOf(classId)) {
				m.put(c.iUserID, c.cUserChiName);
			}
		} else {
			return null;
		}
		return m;
	}

	static Attendance record(SchoolData d, int classId, int userId, String date) {
		return SchoolData.attendance(classId == STAFF ? d.staffAttendance : d.childAttendance, userId, date);
	}

	static Map<String, Object> dayRow(SchoolData d, int classId, int userId, String name, String date) {
		Map<String, Object> m = attendanceRow(d, record(d, classId, userId, date), date);
		m.put("iUserID", userId);
		m.put("iStudentID", String.valueOf(userId));
		m.put("cUserChiName", name);
		m.put("cClassName", classId == STAFF ? "教师" : d.className(classId));
		return m;
	}

	/** Everyone of the class (or the staff) on dDate. */
	static Map<String, Object> classDay(Req r) {
		int classId = r.num("iClassID", -1);
		LocalDate date = SchoolData.date(r.str("dDate"));
		Map<Integer, String> people = members(r, classId);
		if (people == null || date == null) {
			return SchoolServer.fail("没有这个班级");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, String> e : people.entrySet()) {
			list.add(dayRow(r.data, classId, e.getKey(), e.getValue(), date.format(SchoolData.DAY)));
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** Everyone of the class (or the staff) on every day from dStartDate to dEndDate. */
	static Map<String, Object> studentDays(Req r) {
		int classId = r.num("iClassID", -1);
		LocalDate from = SchoolData.date(r.str("dStartDate"));
		LocalDate to = SchoolData.date(r.str("dEndDate"));
		Map<Integer, String> people = members(r, classId);
		if (people == null || from == null || to == null) {
			return SchoolServer.fail("没有这个班级");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LocalDate d = from; !d.isAfter(to) && list.size() < MAX_DAYS * 100; d = d.plusDays(1)) {
			for (Map.Entry<Integer, String> e : people.entrySet()) {
				list.add(dayRow(r.data, classId, e.getKey(), e.getValue(), d.format(SchoolData.DAY)));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** Per day of cMonth with records: absent (5), on leave (6, 7) and late (2) people of the class (or staff). */
	static Map<String, Object> classMonth(Req r) {
		int classId = r.num("iClassID", -1);
		LocalDate first = SchoolData.date(r.str("cMonth") + "-01");
		Map<Integer, String> people = members(r, classId);
		if (people == null || first == null) {
			return SchoolServer.fail("没有这个班级");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
			String date = d.format(SchoolData.DAY);
			int skip = 0;
			int leave = 0;
			int late = 0;
			boolean any = false;
			for (int id : people.keySet()) {
				Attendance a = record(r.data, classId, id, date);
				if (a == null) {
					continue;
				}
				any = true;
				if (a.am == 5 || a.pm == 5) {
					skip++;
				} else if (a.am == 6 || a.am == 7 || a.pm == 6 || a.pm == 7) {
					leave++;
				} else if (a.am == 2 || a.pm == 2) {
					late++;
				}
			}
			if (any) {
				list.add(SchoolServer.row("cDate", date, "iSkip", skip, "iLeave", leave, "iLate", late, "iTotal", people.size()));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}
}
