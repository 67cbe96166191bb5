// Stand-in for the school server's web pages and files: terms, forgotten password, health reports, reading situation, pictures, uploads and the client APK.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.SchoolData.Account;
import backend.SchoolData.Attendance;
import backend.SchoolData.Child;
import backend.SchoolData.Image;
import backend.SchoolData.Notice;
import backend.SchoolData.SchoolClass;
import backend.SchoolData.StoredFile;
import backend.SchoolServer.Req;
import backend.SchoolServer.Session;

class Pages {

	/** The HTML of a page path (lower case), or null when the path is no page. */
	static String page(String key, Req r) {
		if (key.equals("ci/agreement.html")) {
			return agreement(r.data);
		}
		if (key.equals("ci/forgetpasswordm.html")) {
			return forgotPassword(r.data);
		}
		if (key.equals("ci/mobile/reportcenter.aspx") || key.equals("ci/mobile/reportcentert.aspx")) {
			return report(r);
		}
		if (key.equals("ci/mobile/readingsituation.aspx")) {
			return reading(r);
		}
		return null;
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body, String script) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + esc(title) + "</title><script>" + script + "</script></head>\n<body>\n<h2>" + esc(title)
				+ "</h2>\n" + body + "</body></html>\n";
	}

	static String agreement(SchoolData d) {
		String org = esc(d.org.cName);
		return html("服务条款和隐私政策",
				"<p>本应用由" + org + "提供给本园老师使用，用于发布公告、查看考勤、审批请假和家园沟通。</p>\n"
				+ "<p>您的登录名、手机号和上传的照片只保存在本园的服务器上，仅用于本园的教学与管理，不提供给第三方。</p>\n"
				+ "<p>请妥善保管您的密码；离职时请通知园长停用帐号。</p>\n", "");
	}

	static String forgotPassword(SchoolData d) {
		Account owner = d.account(d.org.iOwner);
		return html("忘记密码",
				"<p>老师的帐号由园长管理。忘记密码时，请联系" + esc(d.org.cName) + "园长"
				+ (owner == null ? "" : esc(owner.cUserChiName)) + "重置密码。</p>\n"
				+ "<p>联系电话：" + esc(d.org.cPhone) + "</p>\n", "");
	}

	static Account pageUser(Req r) {
		try {
			Session s = r.server.sessions.get(Integer.valueOf(r.str("uk")));
			return s == null ? null : s.user;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Today's morning check of the user's classes (a principal's: every class he manages). */
	static String report(Req r) {
		String back = "function clnGoBack(){history.back();}";
		Account a = pageUser(r);
		if (a == null) {
			return html("晨检信息", "<p>请登录</p>\n", back);
		}
		String today = r.data.day(0);
		StringBuilder sb = new StringBuilder("<p>" + today + "</p>\n");
		for (SchoolClass c : r.data.classesOf(a)) {
			List<Child> kids = r.data.childrenOf(c.iClassID);
			int arrived = 0;
			StringBuilder rows = new StringBuilder();
			for (Child k : kids) {
				Attendance at = SchoolData.attendance(r.data.childAttendance, k.iUserID, today);
				boolean in = at != null && at.amIn != null && at.amIn.length() > 0;
				if (in) {
					arrived++;
				}
				rows.append("<tr><td>").append(esc(k.cUserChiName)).append("</td><td>")
						.append(in ? esc(at.amIn) : "").append("</td><td>")
						.append(at == null || at.temp == null ? "" : esc(at.temp)).append("</td><td>")
						.append(at == null ? "未到" : esc(r.data.statusDesc(at.am))).append("</td></tr>\n");
			}
			sb.append("<h3>").append(esc(c.cClassName)).append("：应到").append(kids.size()).append("人，实到")
					.append(arrived).append("人</h3>\n<table border=\"1\"><tr><th>幼儿</th><th>入园时间</th><th>体温</th><th>状态</th></tr>\n")
					.append(rows).append("</table>\n");
		}
		return html("晨检信息", sb.toString(), back);
	}

	/** Who of the notice's recipients has read it. */
	static String reading(Req r) {
		String close = "function closePage(){if(window.android){window.android.clnGoClient('阅读情况','');}}";
		Account a = pageUser(r);
		if (a == null) {
			return html("阅读情况", "<p>请登录</p>\n", close);
		}
		Notice n = r.data.notice(r.num("id", -1));
		if (n == null || !(NoticeActions.visible(r.data, n, a) || a.iType == 3)) {
			return html("阅读情况", "<p>公告不存在</p>\n", close);
		}
		List<String> read = new ArrayList<String>();
		List<String> unread = new ArrayList<String>();
		for (int id : NoticeActions.recipients(r.data, n)) {
			(n.readBy.contains(id) ? read : unread).add(esc(r.data.nameOf(id)));
		}
		String body = "<p>" + esc(n.cTitle) + "</p>\n"
				+ "<h3>已读（" + read.size() + "）</h3>\n<p>" + String.join("、", read) + "</p>\n"
				+ "<h3>未读（" + unread.size() + "）</h3>\n<p>" + String.join("、", unread) + "</p>\n"
				+ "<p><button onclick=\"closePage()\">关闭</button></p>\n";
		return html("阅读情况", body, close);
	}

	/** A stored file; a size folder (72/, 150/, 500/, 1280/) before the name serves the original. */
	static StoredFile file(String key, SchoolData d) {
		if (key.equals(d.app.ClientUrl.toLowerCase(Locale.ROOT))) {
			StoredFile apk = new StoredFile();
			apk.contentType = "application/vnd.android.package-archive";
			apk.bytes = apk(d);
			return apk;
		}
		StoredFile f = d.files.get(key);
		if (f == null) {
			f = d.files.get(key.replaceFirst("/(72|150|500|1280)/([^/]+)$", "/$2"));
		}
		return f;
	}

	/** Draws the data file's pictures: a plain background in the given colour with a lighter disc. */
	static void makeImages(SchoolData d) {
		for (Image img : d.images) {
			StoredFile f = new StoredFile();
			f.contentType = "image/png";
			f.bytes = png(img.width, img.height, Integer.parseInt(img.color, 16));
			d.files.put(img.path.toLowerCase(Locale.ROOT), f);
		}
	}

	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			int radius = Math.min(w, h) / 3;
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int dx = x - w / 2;
					int dy = y - h / 2;
					int c = dx * dx + dy * dy < radius * radius ? lighter(rgb) : rgb;
					z.write(c >> 16 & 0xff);
					z.write(c >> 8 & 0xff);
					z.write(c & 0xff);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(head);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0});
			chunk(o, "IHDR", head.toByteArray());
			chunk(o, "IDAT", raw.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int lighter(int rgb) {
		int r = (rgb >> 16 & 0xff) + 255 >> 1;
		int g = (rgb >> 8 & 0xff) + 255 >> 1;
		int b = (rgb & 0xff) + 255 >> 1;
		return r << 16 | g << 8 | b;
	}

	private static void chunk(DataOutputStream o, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes("US-ASCII");
		o.writeInt(body.length);
		o.write(t);
		o.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		o.writeInt((int) crc.getValue());
	}

	/** The package of the client the school hands out at ClientUrl. */
	static final String APP_PACKAGE = "com.evnevo.teacher";
	private static final Map<Integer, byte[]> apks = new HashMap<Integer, byte[]>();

	/**
	 * The client of version app.ClientVer as an APK: its binary AndroidManifest.xml (package, versionCode =
	 * ClientVer, versionName "1.0." + ClientVer) in a zip, unsigned. Each version's APK is made once per run, so
	 * every download of a version gets the same bytes.
	 */
	static synchronized byte[] apk(SchoolData d) {
		if (apks.containsKey(d.app.ClientVer)) {
			return apks.get(d.app.ClientVer);
		}
		try {
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			ZipOutputStream z = new ZipOutputStream(zip);
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(manifest(APP_PACKAGE, d.app.ClientVer, "1.0." + d.app.ClientVer));
			z.closeEntry();
			z.close();
			apks.put(d.app.ClientVer, zip.toByteArray());
			return zip.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Little-endian writer of the binary XML chunks. */
	private static class LE extends ByteArrayOutputStream {
		LE u16(int v) {
			write(v);
			write(v >> 8);
			return this;
		}

		LE u32(int v) {
			return u16(v).u16(v >> 16);
		}

		LE add(byte[] b) {
			write(b, 0, b.length);
			return this;
		}
	}

	/**
	 * A compiled AndroidManifest.xml as aapt writes it:
	 * <manifest xmlns:android package versionCode versionName><application/></manifest>.
	 */
	static byte[] manifest(String pkg, int versionCode, String versionName) {
		// The attribute names come first: the resource map gives their framework ids.
		String[] strings = {"versionCode", "versionName", "android", "http://schemas.android.com/apk/res/android",
				"manifest", "package", pkg, versionName, "application"};
		LE chars = new LE();
		LE offsets = new LE();
		for (String s : strings) {
			offsets.u32(chars.size());
			chars.u16(s.length()).add(s.getBytes(StandardCharsets.UTF_16LE)).u16(0);
		}
		while (chars.size() % 4 != 0) {
			chars.write(0);
		}
		int poolHead = 28 + offsets.size();
		LE body = new LE();
		body.u16(0x0001).u16(28).u32(poolHead + chars.size()).u32(strings.length).u32(0).u32(0).u32(poolHead).u32(0)
				.add(offsets.toByteArray()).add(chars.toByteArray());
		body.u16(0x0180).u16(8).u32(16).u32(0x0101021b).u32(0x0101021c);
		body.u16(0x0100).u16(16).u32(24).u32(1).u32(-1).u32(2).u32(3);
		body.u16(0x0102).u16(16).u32(36 + 3 * 20).u32(1).u32(-1).u32(-1).u32(4).u16(20).u16(20).u16(3).u16(0).u16(0).u16(0);
		body.u32(3).u32(0).u32(-1).u16(8).u16(0x1000).u32(versionCode);
		body.u32(3).u32(1).u32(7).u16(8).u16(0x0300).u32(7);
		body.u32(-1).u32(5).u32(6).u16(8).u16(0x0300).u32(6);
		body.u16(0x0102).u16(16).u32(36).u32(2).u32(-1).u32(-1).u32(8).u16(20).u16(20).u16(0).u16(0).u16(0).u16(0);
		body.u16(0x0103).u16(16).u32(24).u32(2).u32(-1).u32(-1).u32(8);
		body.u16(0x0103).u16(16).u32(24).u32(1).u32(-1).u32(-1).u32(4);
		body.u16(0x0101).u16(16).u32(24).u32(1).u32(-1).u32(2).u32(3);
		return new LE().u16(0x0003).u16(8).u32(8 + body.size()).add(body.toByteArray()).toByteArray();
	}
}
