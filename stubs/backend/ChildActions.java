// Stand-in for the school server's children, parents, pick-up and child-note actions.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.SchoolData.Account;
import backend.SchoolData.Child;
import backend.SchoolData.ChildNote;
import backend.SchoolData.Parent;
import backend.SchoolData.Pickup;
import backend.SchoolData.Upload;
import backend.SchoolServer.Req;

class ChildActions {

	static Map<String, Object> handle(String key, Req r) {
		switch (key) {
		case "app/getclasschild":
			return classChildren(r, false);
		case "app/gettotalchild":
			return total(r);
		case "app/getchildinfo":
			return childInfo(r);
		case "app/getpickupchecklist":
			return pickupCheckList(r);
		case "app/setpickupstatus":
			return setPickupStatus(r);
		case "app/regparent":
			return regParent(r);
		case "app/editchild":
			return editChild(r);
		case "app/getchildrecord":
			return childRecord(r);
		case "app/getchildnoticelist":
			return noteList(r, SchoolData.date(r.str("cDate")), SchoolData.date(r.str("cDate")), r.num("iClassID", -1));
		case "app/childnoticelist":
			return noteList(r, SchoolData.date(r.str("dStartDate")), SchoolData.date(r.str("dEndDate")), 0);
		case "app/setchildnotice":
			return setNote(r);
		default:
			return null;
		}
	}

	static String sexDesc(String sex) {
		return "F".equals(sex) ? "女" : "男";
	}

	/** The class roster; with comments, bIsComment tells whether the child has a comment on dCommentDate. */
	static Map<String, Object> classChildren(Req r, boolean comments) {
		int classId = r.num("iClassID", -1);
		if (!r.data.hasClass(r.user, classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		String date = r.str("dCommentDate");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Child c : r.data.childrenOf(classId)) {
			boolean commented = comments && r.data.comments.containsKey(c.iUserID + "|" + date);
			list.add(SchoolServer.row("iUserID", c.iUserID, "cUserChiName", c.cUserChiName, "cBirth", c.cBirth,
					"cSexDesc", sexDesc(c.cSex), "cPhotoUrl", c.cPhotoUrl, "cPhotoFileName", c.cPhotoFileName,
					"cAddress", c.cAddress, "cStudentNo", c.cStudentNo, "bIsComment", commented,
					"cCommentDate", comments ? date : ""));
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** Without iClassID, the session's current class. */
	static Map<String, Object> total(Req r) {
		int classId = r.has("iClassID") ? r.num("iClassID", -1) : r.session.classId;
		if (!r.data.hasClass(r.user, classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		int all = 0;
		int girls = 0;
		for (Child c : r.data.childrenOf(classId)) {
			all++;
			if ("F".equals(c.cSex)) {
				girls++;
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(SchoolServer.row("iTotal", all, "iFemaleTotal", girls, "iManTotal", all - girls));
		return SchoolServer.rows(rows, all);
	}

	/**
	 * A child of the user's classes, or, for the user's own id (the app sends Global.iUserID, the logged-in
	 * user's id, and userId), the account's own record seen as a child: name, sex, mobile, photo.
	 */
	static Child childOrOwn(Req r, int id) {
		Child c = r.data.childOf(r.user, id);
		if (c != null || id != r.user.iUserID) {
			return c;
		}
		Account a = r.user;
		c = new Child();
		c.iUserID = a.iUserID;
		c.cUserChiName = a.cUserChiName;
		c.cSex = a.cSex;
		c.cPMobileNo = a.cMobileNO;
		c.cPhotoUrl = a.cPhotoUrl;
		c.cPhotoFileName = a.cPhotoFileName;
		c.cAddress = "";
		return c;
	}

	static Map<String, Object> childInfo(Req r) {
		Child c = childOrOwn(r, r.num("iUserID", -1));
		if (c == null) {
			return SchoolServer.fail("幼儿不存在");
		}
		List<Map<String, Object>> parents = new ArrayList<Map<String, Object>>();
		for (Parent p : r.data.parentsOf(c.iUserID)) {
			parents.add(SchoolServer.row("iParentID", p.iParentID, "cParentName", p.cParentName, "cCardCode", p.cCardCode,
					"cMobileNO", p.cMobileNO, "iRelationship", p.iRelationship,
					"cRelationshipDesc", r.data.relationship(p.iRelationship), "bIsDefault", p.bIsDefault,
					"cPhotoUrl", p.cPhotoUrl, "cPhotoFileName", p.cPhotoFileName));
		}
		Map<String, Object> m = SchoolServer.ok();
		m.put("iUserID", c.iUserID);
		m.put("cUserChiName", c.cUserChiName);
		m.put("cSexDesc", sexDesc(c.cSex));
		m.put("cPhotoUrl", c.cPhotoUrl);
		m.put("cPhotoFileName", c.cPhotoFileName);
		m.put("cAddress", c.cAddress);
		m.put("cPMobileNo", c.cPMobileNo);
		m.put("Parents", parents);
		return m;
	}

	/** Parents of the user's classes who applied for a pick-up card (iStatus 1). */
	static Map<String, Object> pickupCheckList(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Parent p : r.data.parents) {
			Child c = r.data.childOf(r.user, p.childId);
			if (c == null || p.iStatus != 1) {
				continue;
			}
			list.add(SchoolServer.row("iParentID", p.iParentID, "cParentName", p.cParentName, "cCardCode", p.cCardCode,
					"cMobileNO", p.cMobileNO, "cRelationshipDesc", r.data.relationship(p.iRelationship),
					"iStatus", p.iStatus, "cPhotoUrl", p.cPhotoFileName.length() == 0 ? "" : p.cPhotoUrl + p.cPhotoFileName,
					"bIsDefault", p.bIsDefault, "cUserChiName", c.cUserChiName,
					"cClassName", r.data.className(c.iClassID), "cApplyCardCode", p.cApplyCardCode));
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** iApply 1 gives the parent the card applied for, 2 refuses it. */
	static Map<String, Object> setPickupStatus(Req r) {
		Parent p = r.data.parent(r.num("iParentID", -1));
		if (p == null || r.data.childOf(r.user, p.childId) == null || p.iStatus != 1) {
			return SchoolServer.fail("没有待审核的申请");
		}
		int apply = r.num("iApply", 0);
		if (apply == 1) {
			p.iStatus = 2;
			p.cCardCode = p.cApplyCardCode;
		} else if (apply == 2) {
			p.iStatus = 3;
		} else {
			return SchoolServer.fail("参数无效");
		}
		return SchoolServer.ok();
	}

	static Map<String, Object> regParent(Req r) {
		Child c = childOrOwn(r, r.num("iUserID", -1));
		if (c == null) {
			return SchoolServer.fail("幼儿不存在");
		}
		if (!r.has("cParentName") || !r.has("cMobileNO")) {
			return SchoolServer.fail("请填写姓名和手机号");
		}
		String relation = r.str("iRelationship");
		if (r.data.relationship(relation).length() == 0) {
			return SchoolServer.fail("关系无效");
		}
		Parent p = new Parent();
		p.iParentID = r.data.newId();
		p.childId = c.iUserID;
		p.cParentName = r.str("cParentName");
		p.cMobileNO = r.str("cMobileNO");
		p.iRelationship = relation;
		p.cCardCode = "";
		p.cApplyCardCode = "";
		p.iStatus = 2;
		p.cPhotoUrl = "";
		p.cPhotoFileName = "";
		if (r.has("iServerID")) {
			Upload u = r.data.upload(r.num("iServerID", -1));
			if (u == null) {
				return SchoolServer.fail("文件不存在");
			}
			p.cPhotoUrl = u.folder;
			p.cPhotoFileName = u.name;
		}
		r.data.parents.add(p);
		return SchoolServer.ok();
	}

	/** The child is named by iUserID (or userId); cSex 0 girl, 1 boy. */
	static Map<String, Object> editChild(Req r) {
		Child c = childOrOwn(r, r.has("iUserID") ? r.num("iUserID", -1) : r.num("userId", -1));
		if (c == null) {
			return SchoolServer.fail("幼儿不存在");
		}
		Upload u = null;
		if (r.has("iServerID")) {
			u = r.data.upload(r.num("iServerID", -1));
			if (u == null) {
				return SchoolServer.fail("文件不存在");
			}
		}
		if (r.has("cUserChiName")) {
			c.cUserChiName = r.str("cUserChiName");
		}
		if (r.has("cPMobileNO")) {
			c.cPMobileNo = r.str("cPMobileNO");
		}
		if (r.has("cSex")) {
			c.cSex = r.str("cSex").equals("0") ? "F" : "M";
		}
		if (u != null) {
			c.cPhotoUrl = u.folder;
			c.cPhotoFileName = u.name;
		}
		if (!r.data.children.contains(c)) {
			// The account's own record: stored back into the account.
			r.user.cUserChiName = c.cUserChiName;
			r.user.cMobileNO = c.cPMobileNo;
			r.user.cSex = c.cSex;
			r.user.cPhotoUrl = c.cPhotoUrl;
			r.user.cPhotoFileName = c.cPhotoFileName;
		}
		return SchoolServer.ok();
	}

	/** Today's card swipes of a class, iType 1 brought in or 2 taken home. */
	static Map<String, Object> childRecord(Req r) {
		int classId = r.num("iClassID", -1);
		int type = r.num("iType", 0);
		if (!r.data.hasClass(r.user, classId)) {
			return SchoolServer.fail("没有这个班级");
		}
		String today = r.data.day(0);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Pickup p : r.data.pickups) {
			Child c = r.data.child(p.childId);
			if (c == null || c.iClassID != classId || p.iType != type || !p.date.equals(today)) {
				continue;
			}
			Parent parent = r.data.parent(p.parentId);
			list.add(SchoolServer.row("cUserChiName", c.cUserChiName, "cClassName", r.data.className(classId),
					"cRelationshipDesc", parent == null ? "" : r.data.relationship(parent.iRelationship),
					"cTime", p.cTime, "iType", p.iType, "iUserID", c.iUserID));
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	/** Notes on children of one class (classId > 0) or of all the user's classes, between two dates. */
	static Map<String, Object> noteList(Req r, LocalDate from, LocalDate to, int classId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (from != null && to != null) {
			for (ChildNote n : r.data.childNotes) {
				Child c = r.data.childOf(r.user, n.childId);
				if (c == null || (classId > 0 && c.iClassID != classId) || classId < 0 || !SchoolData.within(n.date, from, to)) {
					continue;
				}
				list.add(SchoolServer.row("iNoticeID", n.iNoticeID, "cUserChiName", c.cUserChiName, "cContent", n.cContent,
						"bIsMark", n.bIsMark, "cDate", n.date));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	static Map<String, Object> setNote(Req r) {
		int id = r.num("iNoticeID", -1);
		for (ChildNote n : r.data.childNotes) {
			if (n.iNoticeID == id && r.data.childOf(r.user, n.childId) != null) {
				n.bIsMark = "1";
				return SchoolServer.ok();
			}
		}
		return SchoolServer.fail("注意事项不存在");
	}
}
