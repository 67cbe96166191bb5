// Stand-in for the school server's notice, kindergarten and address-book actions.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.SchoolData.Account;
import backend.SchoolData.Child;
import backend.SchoolData.Notice;
import backend.SchoolData.Org;
import backend.SchoolData.Parent;
import backend.SchoolData.SchoolClass;
import backend.SchoolData.Share;
import backend.SchoolServer.Req;

class NoticeActions {

	static Map<String, Object> handle(String key, Req r) {
		switch (key) {
		case "app/message":
			return message(r);
		case "app/messagedetail":
			return detail(r);
		case "app/messagemark":
			return mark(r);
		case "app/infopublish":
			return publish(r);
		case "notice/approve":
			return approve(r);
		case "notice/getlist":
			return pendingList(r);
		case "org/getlist":
			return orgList(r);
		case "org/update":
			return orgUpdate(r);
		case "app/userlist":
			return userList(r);
		case "app/shareuserlist":
			return shareUserList(r);
		default:
			return null;
		}
	}

	static String typeDesc(int type) {
		return type == 2 ? "学校公告" : type == 3 ? "班级公告" : type == 4 ? "个人通知" : "";
	}

	/** Who a notice is addressed to: everyone for a school notice, the class's teachers and parents, or the list. */
	static List<Integer> recipients(SchoolData d, Notice n) {
		List<Integer> ids = new ArrayList<Integer>();
		if (n.iType == 4) {
			ids.addAll(n.users);
		} else {
			for (Account a : d.accounts) {
				if (n.iType == 2 || d.hasClass(a, n.iClassID)) {
					ids.add(a.iUserID);
				}
			}
			for (Parent p : d.parents) {
				Child c = d.child(p.childId);
				if (n.iType == 2 || (c != null && c.iClassID == n.iClassID)) {
					ids.add(p.iParentID);
				}
			}
		}
		ids.remove(Integer.valueOf(n.issuerId));
		return ids;
	}

	static boolean visible(SchoolData d, Notice n, Account a) {
		return n.issuerId == a.iUserID || (n.iStatus == 2 && recipients(d, n).contains(a.iUserID));
	}

	static Map<String, Object> noticeRow(SchoolData d, Notice n, Account a) {
		return SchoolServer.row("iNoticeID", n.iNoticeID, "cTitle", n.cTitle, "dCreationDt", n.created,
				"cIssuer", d.nameOf(n.issuerId), "bMark", n.readBy.contains(a.iUserID) ? 1 : 0,
				"cTypeDesc", typeDesc(n.iType), "cClassName", d.className(n.iClassID), "iType", n.iType,
				"iClassID", n.iClassID, "iStatus", n.iStatus, "cRefusal", n.cRefusal);
	}

	static List<Notice> newestFirst(List<Notice> list) {
		List<Notice> sorted = new ArrayList<Notice>(list);
		Collections.sort(sorted, new Comparator<Notice>() {
			@Override
			public int compare(Notice x, Notice y) {
				int c = y.created.compareTo(x.created);
				return c != 0 ? c : y.iNoticeID - x.iNoticeID;
			}
		});
		return sorted;
	}

	/** Published notices the user receives, and the user's own. */
	static Map<String, Object> message(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Notice n : newestFirst(r.data.notices)) {
			if (n.iStatus == 2 && visible(r.data, n, r.user)) {
				list.add(noticeRow(r.data, n, r.user));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	static Map<String, Object> detail(Req r) {
		Notice n = r.data.notice(r.num("iNoticeID", -1));
		if (n == null || !(visible(r.data, n, r.user) || r.user.iType == 3)) {
			return SchoolServer.fail("公告不存在");
		}
		Map<String, Object> m = SchoolServer.ok();
		m.put("cContent", Base64.getEncoder().encodeToString(n.cContent.getBytes(StandardCharsets.UTF_8)));
		return m;
	}

	static Map<String, Object> mark(Req r) {
		Notice n = r.data.notice(r.num("iNoticeID", -1));
		if (n == null || !(visible(r.data, n, r.user) || r.user.iType == 3)) {
			return SchoolServer.fail("公告不存在");
		}
		if (!n.readBy.contains(r.user.iUserID)) {
			n.readBy.add(r.user.iUserID);
		}
		return SchoolServer.ok();
	}

	/** A principal's notice is published at once; a teacher's waits for approval (iStatus 1). */
	static Map<String, Object> publish(Req r) {
		int type = r.num("iType", 0);
		Notice n = new Notice();
		if (type != 2 && type != 3 && type != 4) {
			return SchoolServer.fail("公告类型无效");
		}
		if (type == 2 && r.user.iType != 3) {
			return SchoolServer.fail("只有校长可以发布学校公告");
		}
		if (!r.has("cTitle")) {
			return SchoolServer.fail("请输入标题");
		}
		if (type == 3 && !r.data.hasClass(r.user, r.num("iClassID", -1))) {
			return SchoolServer.fail("请选择班级");
		}
		if (type == 4) {
			for (String item : r.str("cUserList").split(";")) {
				String[] parts = item.split(",");
				try {
					n.users.add(Integer.valueOf(parts[parts.length - 1].trim()));
				} catch (NumberFormatException e) {
					// empty item
				}
			}
			if (n.users.isEmpty()) {
				return SchoolServer.fail("请选择接收人");
			}
		}
		n.iNoticeID = r.data.newId();
		n.iType = type;
		n.iClassID = type == 3 ? r.num("iClassID", 0) : 0;
		n.issuerId = r.user.iUserID;
		n.iStatus = r.user.iType == 3 ? 2 : 1;
		n.cTitle = r.str("cTitle");
		n.cAbstract = r.str("cAbstract");
		n.cContent = r.str("cContent");
		n.cRefusal = "";
		n.created = SchoolData.now();
		r.data.notices.add(n);
		return SchoolServer.ok();
	}

	static Map<String, Object> approve(Req r) {
		if (r.user.iType != 3) {
			return SchoolServer.fail("只有校长可以审批");
		}
		Notice n = r.data.notice(r.num("iNoticeID", -1));
		if (n == null) {
			return SchoolServer.fail("公告不存在");
		}
		int status = r.num("iStatus", 0);
		if (status == 2) {
			n.iStatus = 2;
			n.cRefusal = "";
		} else if (status == 3 || status == 4) {
			n.iStatus = 4;
			n.cRefusal = r.str("cRefusal");
		} else {
			return SchoolServer.fail("审批状态无效");
		}
		return SchoolServer.ok();
	}

	/** Notices of one status (default 1, waiting) for the principal's approval list. */
	static Map<String, Object> pendingList(Req r) {
		if (r.user.iType != 3) {
			return SchoolServer.fail("只有校长可以审批");
		}
		int status = r.num("iStatus", 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Notice n : newestFirst(r.data.notices)) {
			if (n.iStatus == status) {
				list.add(noticeRow(r.data, n, r.user));
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}

	static Map<String, Object> orgList(Req r) {
		Org o = r.data.org;
		Account owner = r.data.account(o.iOwner);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(SchoolServer.row("iOrgID", o.iOrgID, "iSchoolType", o.iSchoolType, "iProvinceID", o.iProvinceID,
				"iCityID", o.iCityID, "iDistrictID", o.iDistrictID, "cAddress", o.cAddress, "cVoice", o.cVoice,
				"iSMSType", o.iSMSType, "cCode", o.cCode, "cName", o.cName, "cRemark", o.cRemark, "iOwner", o.iOwner,
				"cLoginName", owner == null ? "" : owner.cLogin, "cUserChiName", owner == null ? "" : owner.cUserChiName,
				"cProvinceName", o.cProvinceName, "cCityName", o.cCityName, "cDistrictName", o.cDistrictName));
		return SchoolServer.rows(rows);
	}

	static Map<String, Object> orgUpdate(Req r) {
		if (r.user.iType != 3) {
			return SchoolServer.fail("只有校长可以修改幼儿园名称");
		}
		if (!r.has("cName")) {
			return SchoolServer.fail("名称不能为空");
		}
		r.data.org.cName = r.str("cName");
		return SchoolServer.ok();
	}

	static Map<String, Object> userRow(int id, String name, String folder, String file) {
		return SchoolServer.row("iUserID", id, "cUserChiName", name, "cPhotoUrl", folder, "cPhotoFileName", file);
	}

	static Map<String, Object> group(String name, List<Map<String, Object>> users) {
		return SchoolServer.row("GroupName", name, "rows", users);
	}

	/** The teachers of the school, then the parents of each of the user's classes. */
	static Map<String, Object> userList(Req r) {
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> staff = new ArrayList<Map<String, Object>>();
		for (Account a : r.data.accounts) {
			staff.add(userRow(a.iUserID, a.cUserChiName, a.cPhotoUrl, a.cPhotoFileName));
		}
		groups.add(group("老师", staff));
		for (SchoolClass c : r.data.classesOf(r.user)) {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Child child : r.data.childrenOf(c.iClassID)) {
				for (Parent p : r.data.parentsOf(child.iUserID)) {
					users.add(userRow(p.iParentID, p.cParentName, p.cPhotoUrl, p.cPhotoFileName));
				}
			}
			groups.add(group(c.cClassName + "家长", users));
		}
		return SchoolServer.rows(groups);
	}

	static Map<String, Object> shareUserList(Req r) {
		Share s = r.data.share(r.num("iSharedID", -1));
		if (s == null) {
			return SchoolServer.fail("分享不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (String id : s.receiver.split(",")) {
			try {
				int uid = Integer.parseInt(id.trim());
				list.add(SchoolServer.row("iUserID", uid, "cUserChiName", r.data.nameOf(uid)));
			} catch (NumberFormatException e) {
				// empty item
			}
		}
		return SchoolServer.rows(SchoolServer.page(list, r), list.size());
	}
}
