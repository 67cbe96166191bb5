/*
 * Drives the account screens end to end under Robolectric against the in-process SchoolServer from
 * AppTest. Each test logs in through the real login form, taps rows, menu items and dialog
 * buttons, then checks toasts, dialogs and what the server returns when it is queried directly.
 * The server and its data file are shared by every test in the run. Tests that change them (the
 * client version, a password, a name, a broken action) put them back in finally blocks or in
 * closing steps. The 我的 and 账号信息 lists hold maps, and the helpers read each row's "text1" title
 * and "text2" value.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/** Account (update, password, logout), profile, feedback, cache, about. */
public class AccountJobsTest extends AppTest {

	@Test
	public void newerClientIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// A client version above the installed one makes the startup check offer an update;
		// finally sets it back to 10 so other tests see none.
		server.setClientVer(11);
		try {
			InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
			waitForDialog("有新版本，是否现在升级？\n修复了已知问题，提升了稳定性。");
			// release(true) gives the downloaded archive the installed app's signature, so the app
			// goes on to the installer; the version comes from parsing the archive itself.
			assertEquals(11, release(true).versionCode);
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			// The download runs off the main thread, so the looper runs until the installer intent
			// appears.
			idleUntil(() -> shadowOf(init).peekNextStartedActivity() != null, 30000);
			Intent installer = shadowOf(init).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// The file handed to the installer must hold exactly the bytes the server serves at
			// Global.clientUrl.
			assertArrayEquals(bytes(Global.clientUrl), Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		} finally {
			server.setClientVer(10);
		}
	}

	@Test
	public void aboutShowsTheVersionFindsNoUpdateRefusesAForeignApkAndOpensTheTerms() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		tap(myPage(index), 3);
		KK_SystemAboutActivity about = follow(index, KK_SystemAboutActivity.class);
		ListView rows = about.findViewById(R.id.listView1);
		// Row 0 shows the version name; with the server at version 10, tapping row 1 finds no
		// update.
		assertEquals("1.0.10", rowText(rows, 0));
		tap(rows, 1);
		waitForToast("已为最新版");
		server.setClientVer(11);
		try {
			tap(rows, 1);
			waitForDialog("有新版本");
			// release(false) gives the archive a signature that differs from the installed one,
			// and the app answers with the 无法获取升级包 dialog instead of the installer.
			release(false);
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			waitForDialog("无法获取升级包");
		} finally {
			server.setClientVer(10);
		}
		tap(rows, 2);
		WebView page = follow(about, ShiYongTiaoKuanActivity.class).findViewById(R.id.webview_tiaokuan);
		// The terms page is checked by fetching the URL the WebView was told to load, not by
		// rendering it.
		assertTrue(get(shadowOf(page).getLastLoadedUrl()).contains("本应用由阳光幼儿园提供给本园老师使用"));
	}

	@Test
	public void loginLinksOpenTheTermsAndForgotPasswordPages() throws Exception {
		LoginActivity login = startToLogin();
		// link() clicks the text view's first URLSpan and returns the address of the browser
		// intent, which is then fetched.
		assertTrue(get(link(login, R.id.textView3)).contains("<title>服务条款和隐私政策</title>"));
		String forgot = get(link(login, R.id.textView4));
		assertTrue(forgot.contains("园长李红重置密码") && forgot.contains("010-65550100"));
	}

	@Test
	public void changedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		IndexActivity index = login(ZHANG, ZHANG_PWD);
		tap(myPage(index), 1);
		EditPwdActivity edit = follow(index, EditPwdActivity.class);
		// A blank old password and mismatched new passwords are both caught on the form, before
		// any request is sent.
		assertEquals("请输入旧密码！", changePassword(edit, " ", "n1", "n1"));
		assertEquals("您两次输入的新密码不一致，请确认！", changePassword(edit, ZHANG_PWD, "n1", "n2"));
		// A wrong old password does reach the server, and its refusal comes back as a dialog, not
		// as a field error.
		changePassword(edit, "wrong", "n1", "n1");
		waitForDialog("原密码错误");
		// nanoTime makes the new password unique on each run.
		String fresh = "new" + System.nanoTime();
		// The confirmation has a leading space and is still accepted, so the form is expected to
		// trim before it compares.
		changePassword(edit, ZHANG_PWD, fresh, " " + fresh);
		waitForToast("密码修改成功,请重新登录！");
		// The edit screen finishes itself; handing its result back makes IndexActivity open the
		// login screen.
		returnResult(index, edit);
		LoginActivity login = follow(index, LoginActivity.class);
		submitLogin(login, ZHANG, ZHANG_PWD, false);
		// After the change, the old password must fail and the new one must succeed.
		waitForDialog("用户名密码验证失败，请重新输入！");
		submitLogin(login, ZHANG, fresh, false);
		index = follow(login, IndexActivity.class);
		tap(myPage(index), 1); // back to the data file's password for the other tests
		EditPwdActivity back = follow(index, EditPwdActivity.class);
		// Setting ZHANG_PWD back matters because other tests log in with it; waiting for the
		// screen to finish confirms the change went through.
		changePassword(back, fresh, ZHANG_PWD, ZHANG_PWD);
		idleUntil(back::isFinishing, 30000);
	}

	@Test
	public void logoutFromMyPageEndsTheSessionAndForgetsTheLogin() throws Exception {
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		index.findViewById(R.id.nav_radio2).performClick();
		// The 幼儿园 tab builds its views lazily, so the test waits for the class switcher before
		// clicking it.
		idleUntil(() -> index.findViewById(R.id.layout_changebanji) != null, 30000);
		index.findViewById(R.id.layout_changebanji).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 小一班, her second class
		tap(myPage(index), 4);
		waitForDialog("注销后将不再接收系统信息提醒！");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		LoginActivity login = follow(index, LoginActivity.class);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// The old session must now get result -102 from the server; menuShowsTheVersion... checks
		// that it is absent while the session lasts.
		assertTrue(call(Global.serverAddr + "action=getQuestionList", null).contains("\"result\":-102"));
		// Logging out also clears the remembered user id from the login form.
		assertEquals("", text(login, R.id.editTextUserId));
		// The next user starts with no class chosen: her one class.
		submitLogin(login, ZHANG, ZHANG_PWD, false);
		// ZHANG has a single class, so the class the previous user picked must not carry over to
		// the next login.
		YouerShenpiActivity leave = open(follow(login, IndexActivity.class), "幼儿申请待审批", YouerShenpiActivity.class);
		assertEquals("小一班", text(leave, R.id.textViewClass));
	}

	@Test
	public void menuShowsTheVersionAndLogsOutOnlyWhenConfirmed() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		shadowOf(index).clickMenuItem(R.id.action_Ver);
		waitForDialog("当前版本号：1.0.10");
		shadowOf(index).clickMenuItem(R.id.action_Logout);
		waitForDialog("注销后将不再接收系统信息提醒！");
		// Cancelling keeps the session, which the server check right after proves.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(call(Global.serverAddr + "action=getQuestionList", null).contains("\"result\":-102"));
		shadowOf(index).clickMenuItem(R.id.action_Logout);
		waitForDialog("注销后将不再接收系统信息提醒！");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		follow(index, LoginActivity.class);
		assertTrue(call(Global.serverAddr + "action=getQuestionList", null).contains("\"result\":-102"));
	}

	@Test
	public void myPageHeaderShowsTheAccount() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		myPage(index);
		ImageView photo = (ImageView) index.findViewById(R.id.photo);
		// The photo loads asynchronously; the texts are read after it arrives so the header is
		// fully bound.
		idleUntil(() -> photo.getDrawable() != null, 30000);
		assertEquals("王丽\n老师\n阳光幼儿园", text(index, R.id.name) + "\n" + text(index, R.id.jobtype) + "\n"
				+ text(index, R.id.tvSchoolName));
	}

	@Test
	public void editedNameIsStored() throws Exception {
		ListView rows = personInfo(ZHANG, ZHANG_PWD).findViewById(R.id.listView);
		tap(rows, 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
		// A blank name is refused by the server, and the refusal shows as a dialog.
		field.setText(" ");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog("修改信息失败姓名不能为空");
		// The test keeps using field and dialog after this tap, so it relies on the row showing
		// the same dialog instance again.
		tap(rows, 3);
		// Three digits of nanoTime make the name differ from the stored one; the inner space is
		// expected to be stripped both in the row and in the server's user list.
		String name = "张 敏" + System.nanoTime() % 1000;
		field.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功");
		assertEquals(name.replace(" ", ""), rowText(rows, 3));
		assertTrue(call(Global.serverAddr + "action=userlist", null).contains(name.replace(" ", "")));
	}

	@Test
	public void editedSexIsStored() {
		ListView rows = personInfo(ZHANG, ZHANG_PWD).findViewById(R.id.listView);
		// The test reads the current sex and picks the other one: item 1 and "女" when male,
		// otherwise item 0 and "男". Each run therefore flips the stored value.
		boolean wasMale = Global.userLoginInfo.getSex() == 'M';
		tap(rows, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(wasMale ? 1 : 0);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitForToast("修改成功");
		assertEquals(wasMale ? "女" : "男", rowText(rows, 4));
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		KK_PersonInfoActivity info = personInfo(ZHANG, ZHANG_PWD);
		ListView rows = info.findViewById(R.id.listView);
		// Row 2 reads "icon" once the avatar is loaded; its map value is kept so that a
		// replacement can be detected by identity.
		idleUntil(() -> rowText(rows, 2).equals("icon"), 30000);
		Object shown = row(rows, 2).get("text2");
		tap(rows, 2);
		ImageViewActivity viewer = follow(info, ImageViewActivity.class);
		viewer.findViewById(R.id.btnFix).performClick();
		// The viewer finishes itself when the fix button is tapped; its result goes back to the
		// info screen, which then asks where the picture should come from.
		returnResult(info, viewer);
		waitForDialog("选择图片来源");
		// The negative button chooses the gallery, as the ACTION_PICK check below confirms.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// The gallery hands back the picture the user picks; the crop app the 200 x 200 square it is asked for.
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
		picked.getParentFile().mkdirs();
		try (OutputStream o = new FileOutputStream(picked)) {
			// A 640 x 480 JPEG is written to external storage and returned as the Uri of the
			// gallery's result.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop intent's data must point at the picked file; its bitmap, scaled to 200 x 200,
		// comes back in the "data" extra.
		Bitmap square = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()), 200, 200, true);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));
		waitForToast("修改成功");
		// The check uses reference comparison: the row's value object changes once the new photo
		// is bound.
		idleUntil(() -> row(rows, 2).get("text2") != shown, 30000);
		// The file the app wrote locally must match, byte for byte, what the server serves under
		// the account's logo URL, the 72/ path and the new file name.
		byte[] uploaded = Files.readAllBytes(new File(Global.getADDataPath() + "/note/textphoto.jpg").toPath());
		assertArrayEquals(uploaded, bytes(Global.mediaAddr + Global.userLoginInfo.getLogoUrl() + "72/"
				+ Global.userLoginInfo.getcPhotoFileName()));
	}

	@Test
	public void fullScreenPhotoIsSavedToThePhone() throws Exception {
		KK_PersonInfoActivity info = personInfo(TEACHER, TEACHER_PWD);
		tap(info.findViewById(R.id.listView), 2);
		ImageViewActivity viewer = follow(info, ImageViewActivity.class);
		View save = viewer.findViewById(R.id.btnDownload);
		// The download button shows only after the full image has loaded.
		idleUntil(() -> save.getVisibility() == View.VISIBLE, 30000);
		save.performClick();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast.startsWith("图片已保存至" + Global.getADDataPath()));
		// The toast ends with the saved path; decoding that file proves a real image was written,
		// 96 pixels wide.
		assertEquals(96, BitmapFactory.decodeFile(toast.substring("图片已保存至".length())).getWidth());
	}

	@Test
	public void feedbackListPagesThroughTheQuestionsAndAnswers() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		String tag = "第" + System.nanoTime() + "问";
		// Posts 21 questions with a unique tag, numbered 0 to 20, so a single 20-row page cannot
		// hold them all.
		for (int i = 0; i <= 20; i++) {
			call(Global.serverAddr + "action=userQuestion", "cContact=wl&cQuestion=" + URLEncoder.encode(tag + i + "。", "UTF-8"));
		}
		tap(myPage(index), 2);
		PullToRefreshListView list;
		// Breaking getQuestionList makes the first load fail with the network toast; finally lifts
		// the break before the pull.
		server.breakAction("getQuestionList", null); // the first load fails, a pull down loads the list
		try {
			list = (PullToRefreshListView) follow(index, UserQueActivity.class).findViewById(R.id.ptr_que);
			waitForToast("网络不给力");
		} finally {
			server.breakAction(null, null);
		}
		// A pull down reloads the first page: 20 rows, which include item 20 but not item 0.
		pull(list, true);
		idleUntil(() -> questions(list).contains(tag + "20。"), 30000);
		assertEquals(20, adapter(list).getCount());
		assertFalse(questions(list).contains(tag + "0。"));
		// A pull up loads the next page, which brings in item 0 and an older answered question
		// from the data file.
		pull(list, false);
		idleUntil(() -> questions(list).contains(tag + "0。"), 30000);
		assertTrue(questions(list).contains("怎样给全班家长发通知？|在公告通知里点新建，类型选班级公告。"));
	}

	@Test
	public void submittedFeedbackIsListedWhenTheListOpensAgain() {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		tap(myPage(index), 2);
		UserQueActivity list = follow(index, UserQueActivity.class);
		list.findViewById(R.id.buttonOK).performClick();
		AddQueActivity form = follow(list, AddQueActivity.class);
		String question = "考勤 怎样导出" + System.nanoTime();
		((EditText) form.findViewById(R.id.editText2)).setText(question);
		form.findViewById(R.id.buttonOK).performClick();
		// The missing name is caught as a field error before anything is sent.
		assertEquals("请输入姓名！", ((EditText) form.findViewById(R.id.editText1)).getError().toString());
		((EditText) form.findViewById(R.id.editText1)).setText("王 丽");
		((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);
		form.findViewById(R.id.buttonOK).performClick();
		waitForToast("问题反馈成功！");
		// After a successful send the form finishes itself.
		assertTrue(form.isFinishing());
		tap(myPage(index), 2);
		PullToRefreshListView again = (PullToRefreshListView) follow(index, UserQueActivity.class).findViewById(R.id.ptr_que);
		// The list shows the question with its spaces removed, followed by "|" and the answer
		// text.
		idleUntil(() -> questions(again).contains(question.replace(" ", "") + "|"), 30000);
	}

	@Test
	public void clearCacheRowEmptiesTheImageCache() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		ListView rows = myPage(index);
		idleUntil(() -> ((ImageView) index.findViewById(R.id.photo)).getDrawable() != null, 30000);
		File mine = new File(index.getExternalCacheDir(), "mine.bin");
		// A 3 KB file in the external cache gives the clear-cache row a size other than "0B".
		Files.write(mine.toPath(), new byte[3 * 1024]);
		// Leaving the tab and coming back refreshes the row's size; the test keeps using rows, so
		// the same ListView is expected to survive the switch.
		index.findViewById(R.id.nav_radio0).performClick();
		myPage(index);
		assertEquals("清除缓存", row(rows, 5).get("text1"));
		assertFalse(rowText(rows, 5).equals("0B"));
		// The tap empties the external cache and the ShareMediaUtil.IMAGE_PATH_H folder and resets
		// the row to "0B".
		tap(rows, 5);
		assertEquals("0B", rowText(rows, 5));
		assertFalse(mine.exists());
		assertEquals(0, new File(com.evnevo.teacher.util.ShareMediaUtil.IMAGE_PATH_H).list().length);
	}

	@Test
	public void renamedKindergartenIsStored() throws Exception {
		login(PRINCIPAL, PRINCIPAL_PWD);
		String before = Global.userLoginInfo.getKindName();
		KK_ChangkingnameActivity page = Robolectric.buildActivity(KK_ChangkingnameActivity.class).setup().get();
		EditText field = page.findViewById(R.id.kingnameedit);
		// A blank name and an unchanged name are both caught as field errors, with no request
		// sent.
		field.setText(" ");
		page.findViewById(R.id.postbutton).performClick();
		assertEquals("幼儿园名称不能为空", field.getError().toString());
		field.setText(before);
		page.findViewById(R.id.postbutton).performClick();
		assertEquals("新名称与原名称相同", field.getError().toString());
		// The server refuses update with the message 拒绝; the dialog shows it after the app's
		// prefix, and the cached name stays the same.
		server.breakAction("update", refusal("拒绝"));
		try {
			field.setText("阳光 实验幼儿园");
			page.findViewById(R.id.postbutton).performClick();
			waitForDialog("修改失败拒绝");
			assertEquals(before, Global.userLoginInfo.getKindName());
		} finally {
			server.breakAction(null, null);
			// The failure dialog is dismissed so it cannot be the latest showing dialog while the
			// next request is pending.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		try {
			field.setText("阳光 实验幼儿园");
			page.findViewById(R.id.postbutton).performClick();
			waitForDialog("修改成功");
			// The server's organisation list must hold the new name with its space removed.
			assertTrue(call(Global.webAddr + "CI/Ajax/DcCdOrgManageEx.ashx?Action=GetList&Type=T", null)
					.contains("\"cName\":\"阳光实验幼儿园\""));
		} finally {
			// Dismissing the success dialog first means the wait below cannot be satisfied before
			// the restoring request answers.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			field.setText(before); // back to the data file's name for the other tests
			page.findViewById(R.id.postbutton).performClick();
			waitForDialog("修改成功");
		}
	}

	// ---- helpers ----

	/** Logs in and opens 账号信息 from the 我的 header. */
	private static KK_PersonInfoActivity personInfo(String user, String password) {
		IndexActivity index = login(user, password);
		myPage(index);
		// The header's personinfo area opens the account info screen.
		index.findViewById(R.id.personinfo).performClick();
		return follow(index, KK_PersonInfoActivity.class);
	}

	private static void tap(ListView list, int position) {
		// The row view is built from the adapter instead of taken from the shown children, so
		// off-screen positions can be tapped too; the position doubles as the item id. Idling runs
		// whatever the click posts.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Map<?, ?> row(ListView list, int position) {
		// The rows of these lists are maps; any other item type fails with a ClassCastException.
		return (Map<?, ?>) list.getAdapter().getItem(position);
	}

	private static String rowText(ListView list, int position) {
		// String.valueOf turns a missing "text2" into "null" instead of throwing.
		return String.valueOf(row(list, position).get("text2"));
	}

	/** Types the three fields, taps 确定 and returns the error the form shows (null when it sends). */
	private static String changePassword(EditPwdActivity edit, String old, String pwd, String confirm) {
		int[] ids = {R.id.editTextOldPwd, R.id.editTextNewPwd, R.id.editTextConfirmPwd};
		String[] values = {old, pwd, confirm};
		// Each field's old error is cleared, so any error read after the tap comes from this
		// submission.
		for (int i = 0; i < 3; i++) {
			((EditText) edit.findViewById(ids[i])).setText(values[i]);
			((EditText) edit.findViewById(ids[i])).setError(null);
		}
		edit.findViewById(R.id.buttonRight).performClick();
		// Returns the first error in field order: old, new, then confirm.
		for (int id : ids) {
			CharSequence error = ((EditText) edit.findViewById(id)).getError();
			if (error != null) {
				return error.toString();
			}
		}
		return null;
	}

	/** Taps the link of a text view as a user does and returns the address the browser is sent to. */
	private static String link(Activity a, int id) {
		TextView t = a.findViewById(id);
		((Spanned) t.getText()).getSpans(0, t.length(), URLSpan.class)[0].onClick(t);
		// Clicking the span starts a browser intent, and its data string is the link's address.
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	/**
	 * What the platform (natively, on a device) reads from the stand-in's APK at ClientUrl: package and
	 * version through the framework's parser; registered for the app's download path. The archive is signed
	 * like the installed app, or with another key.
	 */
	private static PackageInfo release(boolean installedAlike) throws Exception {
		// The served archive is copied to a temp file because the package manager parses files,
		// not URLs.
		File copy = File.createTempFile("release", ".apk");
		Files.write(copy.toPath(), bytes(Global.clientUrl));
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(copy.getPath(), 0);
		// The installed package gets a fixed signature, and the archive gets either the same array
		// or a different one.
		PackageInfo installed = shadowOf(pm).getInternalMutablePackageInfo(info.packageName);
		installed.signatures = new Signature[] {new Signature("5ca1ab1e")};
		info.signatures = installedAlike ? installed.signatures : new Signature[] {new Signature("0badc0de")};
		// Registering the info under Global.getDataPath() + "new.apk" makes the app's own query on
		// its download path return it.
		shadowOf(pm).setPackageArchiveInfo(Global.getDataPath() + "new.apk", info);
		return info;
	}

	/** The rows of the feedback list, "question|answer" one a line. */
	private static String questions(PullToRefreshListView ptr) {
		ListView list = ptr.findViewById(android.R.id.list);
		StringBuilder sb = new StringBuilder();
		// The null-adapter check lets a list that has not loaded yet read as empty.
		for (int i = 0; list.getAdapter() != null && i < adapter(ptr).getCount(); i++) {
			View row = adapter(ptr).getView(i, null, list);
			sb.append(text(row, R.id.textView1)).append('|').append(text(row, R.id.textView2)).append('\n');
		}
		return sb.toString();
	}
}
