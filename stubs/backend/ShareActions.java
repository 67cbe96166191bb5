// Stand-in for the school server's shared-learning (学习分享) actions.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.SchoolData.Account;
import backend.SchoolData.Photo;
import backend.SchoolData.Share;
import backend.SchoolData.Upload;
import backend.SchoolServer.Req;

class ShareActions {

	static Map<String, Object> handle(String key, Req r) {
		switch (key) {
		case "app/getsharelist":
			return list(r);
		case "app/sharecollection":
			return collect(r);
		case "app/delshare":
			return delete(r);
		case "app/addshare":
			return add(r);
		case "sharedlearning/approve":
			return approve(r);
		default:
			return null;
		}
	}

	/** The author's own posts of any status, and approved posts addressed to everyone or to the user. */
	static boolean visible(Share s, Account a) {
		if (s.iUserID == a.iUserID) {
			return true;
		}
		return s.iStatus == 2 && (s.receiver.length() == 0
				|| Arrays.asList(s.receiver.split(",")).contains(String.valueOf(a.iUserID)));
	}

	static Map<String, Object> shareRow(SchoolData d, Share s, Account a) {
		Account author = d.account(s.iUserID);
		List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
		for (Photo p : s.photos) {
			photos.add(SchoolServer.row("iPhotoID", p.iPhotoID, "iSharedID", s.iSharedID, "cFileName", p.cFileName,
					"iServerID", p.iServerID, "cFileUrl", p.cFileUrl));
		}
		Photo first = s.photos.isEmpty() ? null : s.photos.get(0);
		String statusDesc = s.iStatus == 1 ? "待审批" : s.iStatus == 4 ? "未通过" : "";
		return SchoolServer.row("iID", s.iSharedID, "iUserID", s.iUserID, "iType", s.iType, "iStatus", s.iStatus,
				"cNickname", author == null ? "" : author.cUserChiName,
				"cTeacherChiName", author == null ? "" : author.cUserChiName,
				"cPhotoUrl", author == null ? "" : author.cPhotoUrl,
				"cPhotoFileName", author == null ? "" : author.cPhotoFileName,
				"receiver", s.receiver, "cFileUrl", first == null ? "" : first.cFileUrl,
				"cFileName", first == null ? "" : first.cFileName, "cStatusDesc", statusDesc, "cReason", s.cReason,
				"cContent", s.cContent, "bCollection", s.collectedBy.contains(a.iUserID), "dCreationDt", s.created,
				"fLongitude", 0, "fLatitude", 0, "cAddress", s.cAddress, "iSharedID", s.iSharedID, "PhotoList", photos);
	}

	/**
	 * Newest first (creation time, then id). isCollection=1: the user's collected posts; iStatus=1:
	 * posts waiting for approval (all of them for a principal). type=2 with ID: the posts after the
	 * post ID in that order (older ones; by id when that post is gone).
	 */
	static Map<String, Object> list(Req r) {
		boolean collected = r.num("isCollection", 0) == 1;
		int status = r.num("iStatus", 0);
		int before = r.num("type", 1) == 2 ? r.num("ID", 0) : 0;
		int max = r.num("rows", 30);
		boolean pendingView = status == 1 && r.user.iType == 3;
		List<Share> sorted = new ArrayList<Share>(r.data.shares);
		Collections.sort(sorted, new Comparator<Share>() {
			@Override
			public int compare(Share a, Share b) {
				int c = b.created.compareTo(a.created);
				return c != 0 ? c : b.iSharedID - a.iSharedID;
			}
		});
		int from = before > 0 ? sorted.indexOf(r.data.share(before)) : -1;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < sorted.size() && rows.size() < max; i++) {
			Share s = sorted.get(i);
			boolean older = from >= 0 ? i > from : s.iSharedID < before;
			if ((pendingView ? s.iStatus != 1 : !visible(s, r.user)) || (collected && !s.collectedBy.contains(r.user.iUserID))
					|| (status != 0 && s.iStatus != status) || (before > 0 && !older)) {
				continue;
			}
			rows.add(shareRow(r.data, s, r.user));
		}
		return SchoolServer.rows(rows);
	}

	static Map<String, Object> collect(Req r) {
		Share s = r.data.share(r.num("iSharedID", -1));
		if (s == null || !visible(s, r.user)) {
			return SchoolServer.fail("分享不存在");
		}
		int op = r.num("isCollection", 0);
		if (op == 1) {
			if (!s.collectedBy.contains(r.user.iUserID)) {
				s.collectedBy.add(r.user.iUserID);
			}
		} else if (op == 2) {
			s.collectedBy.remove(Integer.valueOf(r.user.iUserID));
		} else {
			return SchoolServer.fail("参数无效");
		}
		return SchoolServer.ok();
	}

	static Map<String, Object> delete(Req r) {
		Share s = r.data.share(r.num("iSharedID", -1));
		if (s == null) {
			return SchoolServer.fail("分享不存在");
		}
		if (s.iUserID != r.user.iUserID && r.user.iType != 3) {
			return SchoolServer.fail("只能删除自己的分享");
		}
		r.data.shares.remove(s);
		return SchoolServer.ok();
	}

	/** iServerID / cFileName may list several uploads, comma-separated. */
	static Map<String, Object> add(Req r) {
		int type = r.num("iType", 0);
		if (type < 1 || type > 4) {
			return SchoolServer.fail("分享类型无效");
		}
		Share s = new Share();
		s.iSharedID = r.data.newId();
		for (String id : r.str("iServerID").split(",")) {
			try {
				int serverId = Integer.parseInt(id.trim());
				if (serverId == 0) {
					continue;
				}
				Upload u = r.data.upload(serverId);
				if (u == null) {
					return SchoolServer.fail("文件不存在");
				}
				Photo p = new Photo();
				p.iPhotoID = r.data.newId();
				p.iServerID = serverId;
				p.cFileUrl = u.folder;
				p.cFileName = u.name;
				s.photos.add(p);
			} catch (NumberFormatException e) {
				// empty item
			}
		}
		// The compose screen sends a text-only share as type 2 without files.
		if (type > 2 && s.photos.isEmpty()) {
			return SchoolServer.fail("请先上传文件");
		}
		if (s.photos.isEmpty() && !r.has("cContent")) {
			return SchoolServer.fail("请输入内容");
		}
		s.iUserID = r.user.iUserID;
		s.iType = type;
		s.iStatus = r.user.iType == 3 ? 2 : 1;
		s.cContent = r.str("cContent");
		s.receiver = r.str("receiver");
		s.cReason = "";
		s.cAddress = r.str("cAddress");
		s.created = SchoolData.now();
		r.data.shares.add(s);
		Map<String, Object> m = SchoolServer.ok();
		m.put("iSharedID", s.iSharedID);
		return m;
	}

	static Map<String, Object> approve(Req r) {
		if (r.user.iType != 3) {
			return SchoolServer.fail("只有校长可以审批");
		}
		Share s = r.data.share(r.num("iSharedID", -1));
		if (s == null) {
			return SchoolServer.fail("分享不存在");
		}
		int status = r.num("iStatus", 0);
		if (status == 2) {
			s.iStatus = 2;
			s.cReason = "";
		} else if (status == 3 || status == 4) {
			s.iStatus = 4;
			s.cReason = r.str("cRefusal");
		} else {
			return SchoolServer.fail("审批状态无效");
		}
		return SchoolServer.ok();
	}
}
