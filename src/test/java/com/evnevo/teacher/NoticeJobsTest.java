/*
 * Exercises notices against the test server: paging and pull-to-refresh in GonggaoTongzhiActivity,
 * reading a notice and its read-situation page, publishing through InfoPublishActivity and
 * FabuGonggaoActivity with recipients and photos, and approval in DaiShenPiActivity and
 * InfoUncheckActivity. Tests make their own notices with publish, which calls the server's
 * infoPublish action under the current session. They check the results both through the screens
 * and through request, which reads the server's JSON directly. server.breakAction makes one action
 * fail inside a try block, and the finally always restores it so a failed assertion does not break
 * later requests. Titles carry System.nanoTime so each test finds only its own rows.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.evnevo.teacher.fragment.InfoFragment;
import com.evnevo.teacher.model.JSInformationResult;
import com.evnevo.teacher.model.User;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.util.ComUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import dcn.libs.Utils.MD5Util;

/** Notices: browse, read, who has read, publish (text, recipients, photos), approve; InfoUncheckActivity, TeacherNoticeActivity. */
public class NoticeJobsTest extends AppTest {
	/**
	 * Both paths are appended to Global.webAddr by request: APP serves publishing, the notice list
	 * and details; NOTICE serves the approval list by status.
	 */
	static final String APP = "CI/Ajax/DcCdAppInterfaceT.ashx", NOTICE = "CI/Ajax/DcCdNoticeManage.ashx";

	@Test
	public void browseNoticesInPagesAndPullToRefresh() throws Exception {
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		String tag = "page-" + System.nanoTime();
		// 21 notices is one more than the first page of 20, so the first load shows -21 down to -2
		// and loading more brings -1.
		for (int i = 1; i <= 21; i++) {
			publish(2, tag + "-" + i, "");
		}
		// A "gonggaoinfo" entry is stored first, so the count of 0 below shows that opening the
		// list clears it.
		MsgServiceDAO.setParams("gonggaoinfo", tag, "李红");
		PullToRefreshListView ptr = open(index, "公告通知", GonggaoTongzhiActivity.class).findViewById(R.id.lv_gonggaotongzhi);
		// Only JSInformationResult.InformationList items are counted, so the refresh rows never
		// add to the 20.
		idleUntil(() -> titles(ptr).size() == 20, 30000);
		assertEquals(0, MsgServiceDAO.getParamsCount("gonggaoinfo"));
		// Newest first: the last notice published, -21, is at index 0.
		assertEquals(tag + "-21", titles(ptr).get(0));
		// Pulling with false loads the next page and appends it, which puts -1 at index 20.
		pull(ptr, false);
		idleUntil(() -> titles(ptr).size() > 20, 30000);
		assertEquals(tag + "-1", titles(ptr).get(20));
		publish(2, tag + "-new", "");
		// Pulling with true reloads the first page, so the new notice comes first and the list
		// drops back to 20 rows.
		pull(ptr, true);
		idleUntil(() -> titles(ptr).get(0).equals(tag + "-new"), 30000);
		assertEquals(20, titles(ptr).size());
	}

	@Test
	public void noticesShowOnceAPullAfterAFailedLoadSucceeds() {
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		// A null reply makes the "message" action fail as if the network were down, so opening the
		// list must show the 网络不给力 toast.
		server.breakAction("message", null);
		PullToRefreshListView ptr;
		try {
			ptr = open(index, "公告通知", GonggaoTongzhiActivity.class).findViewById(R.id.lv_gonggaotongzhi);
			waitForToast("网络不给力");
		} finally {
			// ptr is set inside the try, so it holds the list for the pull after the server is
			// restored.
			server.breakAction(null, null);
		}
		pull(ptr, true);
		// The notices appear once a pull has succeeded, with no need to reopen the screen.
		idleUntil(() -> titles(ptr).size() > 0, 30000);
	}

	@Test
	public void readNoticeIsMarkedReadAndTheReadingPageNamesTheReader() throws Exception {
		login(PRINCIPAL, PRINCIPAL_PWD);
		String title = "read-" + System.nanoTime(), body = "<p>请带一本绘本 " + title + "</p>";
		// Published under the principal's session; the teacher logged in next is the one who reads
		// it.
		publish(3, title, body);
		GonggaoTongzhiActivity list = open(login(TEACHER, TEACHER_PWD), "公告通知", GonggaoTongzhiActivity.class);
		PullToRefreshListView ptr = list.findViewById(R.id.lv_gonggaotongzhi);
		idleUntil(() -> row(ptr, title) != null, 30000);
		JSInformationResult.InformationList before = row(ptr, title);
		// getbMark is 0 while unread; after the detail is opened and the list is reloaded it must
		// be 1.
		assertEquals(0, before.getbMark());
		rowView(ptr, title).performClick();
		InfoDetailActivity detail = follow(list, InfoDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.webViewNews);
		idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 30000);
		// The WebView gets the notice body unchanged through loadDataWithBaseURL.
		assertEquals(body, shadowOf(web).getLastLoadDataWithBaseURL().data);
		pull(ptr, true);
		// The reload makes new item objects, so waiting until the row is no longer the same object
		// waits for fresh data.
		idleUntil(() -> row(ptr, title) != before, 30000);
		assertEquals(1, row(ptr, title).getbMark());
		detail.findViewById(R.id.tv_readsituation).performClick();
		YueDuQingKuangActivity reading = follow(detail, YueDuQingKuangActivity.class);
		// The read-situation page is fetched from the URL the WebView last loaded; it must name 王丽
		// as the only reader.
		String page = get(shadowOf((WebView) reading.findViewById(R.id.wv_readstate)).getLastLoadedUrl());
		assertTrue(page, page.contains("<h3>已读（1）</h3>\n<p>王丽</p>"));
	}

	@Test
	public void principalPublishesASchoolNoticeThatIsThenInTheList() {
		GonggaoTongzhiActivity list = open(login(PRINCIPAL, PRINCIPAL_PWD), "公告通知", GonggaoTongzhiActivity.class);
		InfoPublishActivity form = newNotice(list);
		((Spinner) form.findViewById(R.id.spiType)).setSelection(2);
		form.findViewById(R.id.btnSave).performClick();
		// Saving with no title marks the title field with an error and does not submit.
		assertEquals("请输入公告标题", ((EditText) form.findViewById(R.id.edtTitle)).getError().toString());
		String title = "school-" + System.nanoTime();
		submit(form, title);
		waitForDialog("发布成功");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Confirming the success dialog finishes the form.
		assertTrue(form.isFinishing());
		PullToRefreshListView ptr = list.findViewById(R.id.lv_gonggaotongzhi);
		pull(ptr, true);
		idleUntil(() -> row(ptr, title) != null, 30000);
		assertEquals("学校公告", row(ptr, title).getcTypeDesc());
	}

	@Test
	public void personalNoticeGoesToTheUsersPicked() throws Exception {
		GonggaoTongzhiActivity list = open(login(PRINCIPAL, PRINCIPAL_PWD), "公告通知", GonggaoTongzhiActivity.class);
		InfoPublishActivity form = newNotice(list);
		((Spinner) form.findViewById(R.id.spiType)).setSelection(1);
		// Selection 1 shows the add-user button once its load ends; submitting before any user is
		// picked only shows the 请选择用户！ toast.
		idleUntil(() -> form.findViewById(R.id.btnAddUser).getVisibility() == View.VISIBLE, 30000);
		String title = "personal-" + System.nanoTime();
		submit(form, title);
		assertEquals("请选择用户！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.btnAddUser).performClick();
		UserSelectActivity select = follow(form, UserSelectActivity.class);
		ExpandableListView users = (ExpandableListView) select.findViewById(R.id.elvView);
		idleUntil(() -> users.getExpandableListAdapter() != null, 30000);
		// a user row reused while its photo still loads ends with the photo of the user it shows now
		ExpandableListAdapter rows = users.getExpandableListAdapter();
		// The URLs of child 0 and child 1 of group 0; each photo is cached as a file named by the
		// MD5 of its URL under ComUtil.USER_PHOTO_PATH.
		String shown = ((User) rows.getChild(0, 0)).getPhotoUrl(), late = ((User) rows.getChild(1, 0)).getPhotoUrl();
		idleUntil(() -> new File(ComUtil.USER_PHOTO_PATH + MD5Util.createMD5(shown)).isFile(), 30000);
		long loaded = System.currentTimeMillis() + 500;
		// A further 500 ms lets the loading of the first photo finish beyond writing its file.
		idleUntil(() -> System.currentTimeMillis() > loaded, 5000);
		// Deleting the second photo's file makes the next view of child 1 start a fresh, slower
		// load.
		new File(ComUtil.USER_PHOTO_PATH + MD5Util.createMD5(late)).delete();
		View reused = rows.getChildView(1, 0, false, null, users);
		// The same view is handed back for child 0 while child 1's load may still run.
		rows.getChildView(0, 0, false, reused, users);
		long settled = System.currentTimeMillis() + 1500;
		idleUntil(() -> System.currentTimeMillis() > settled, 5000);
		// After 1.5 s the reused row must hold the same Bitmap instance as a fresh row for child
		// 0, so the late load of child 1 did not overwrite it.
		assertSame(photo(rows.getChildView(0, 0, false, null, users)), photo(reused));
		users.getExpandableListAdapter().getChildView(0, 0, false, null, users).findViewById(R.id.cbUser).performClick();
		select.findViewById(R.id.btnOK).performClick();
		// returnResult hands the picker's result back to the form, which lists the picked name 王丽.
		returnResult(form, select);
		assertEquals("王丽", text(form, R.id.txtSelectList));
		form.findViewById(R.id.btnSave).performClick();
		waitForDialog("发布成功");
		PullToRefreshListView ptr = list.findViewById(R.id.lv_gonggaotongzhi);
		pull(ptr, true);
		idleUntil(() -> row(ptr, title) != null, 30000);
		// The reading page is fetched directly with the session id and the notice id; the single
		// recipient is listed as unread.
		String page = get(Global.webAddr + "CI/Mobile/ReadingSituation.aspx?uk=" + Global.sessionId + "&id=" + row(ptr, title).getiNoticeID());
		assertTrue(page, page.contains("<h3>未读（1）</h3>\n<p>王丽</p>"));
	}

	@Test
	public void noticeWithPhotosCarriesEachUploadedPhoto() throws Exception {
		login(PRINCIPAL, PRINCIPAL_PWD);
		FabuGonggaoActivity form = start(FabuGonggaoActivity.class, new Intent());
		form.findViewById(R.id.layout_showtypegonggao).performClick();
		GonggaoTypeActivity types = follow(form, GonggaoTypeActivity.class);
		((ListView) types.findViewById(R.id.lv_typelist)).performItemClick(null, 0, 0);
		returnResult(form, types);
		form.findViewById(R.id.layout_showclass).performClick();
		ChooseClassActivity classes = follow(form, ChooseClassActivity.class);
		((ListView) classes.findViewById(R.id.lv_classlist)).performItemClick(null, 1, 1);
		returnResult(form, classes);
		assertEquals("小一班", text(form, R.id.tv_typeclass_gonggao));

		GridView grid = (GridView) form.findViewById(R.id.gv_addimg);
		// Grid cell 0 starts the photo picker, which is asked for at most 9 photos.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grid_image).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(9, pick.getIntExtra("max_select_count", 0));
		ArrayList<String> paths = new ArrayList<String>();
		// Three small JPEGs, 40, 41 and 42 pixels wide, are written to the cache dir and returned
		// under "select_result".
		for (int i = 0; i < 3; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			paths.add(f.getPath());
		}
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
		// Three photos plus the add cell give 4 cells.
		assertEquals(4, grid.getAdapter().getCount());
		// Cell 1 opens PhotoViewActivity; deleting there and confirming removes one photo, leaving
		// 2 photos and the add cell.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_grid_image).performClick();
		PhotoViewActivity photos = follow(form, PhotoViewActivity.class);
		photos.findViewById(R.id.photo_bt_del).performClick();
		photos.findViewById(R.id.photo_bt_enter).performClick();
		returnResult(form, photos);
		assertEquals(3, grid.getAdapter().getCount());

		String title = "photos-" + System.nanoTime();
		((EditText) form.findViewById(R.id.et_zhuti_gonggao)).setText(title);
		form.findViewById(R.id.btn_fabu_gongao).performClick();
		// A title with no content marks the content field with an error and does not publish.
		assertEquals("请输入公告内容", ((EditText) form.findViewById(R.id.et_content_gonggao)).getError().toString());
		((EditText) form.findViewById(R.id.et_content_gonggao)).setText("运动会照片");
		form.findViewById(R.id.btn_fabu_gongao).performClick();
		waitForDialog("发布成功");
		// The provider is registered only now, before the dialog is confirmed, so what the app
		// does with MediaStore after publishing gets empty cursors and no-op writes.
		Robolectric.setupContentProvider(MediaStoreWithoutNotes.class, MediaStore.AUTHORITY);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// The form's result asks the list to reload with "needupdate".
		assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("needupdate", false));

		JSInformationResult.InformationList notice = null;
		for (JSInformationResult.InformationList n : new Gson().fromJson(request(APP, "action", "message"), JSInformationResult.class).getInformationList()) {
			// Keeps the last notice with this title; if none matches, notice stays null and the
			// next line fails the test.
			notice = n.getcTitle().equals(title) ? n : notice;
		}
		assertEquals("小一班", notice.getcClassName());
		// cContent of the detail is Base64 of UTF-8 HTML.
		String cContent = JsonParser.parseString(request(APP, "action", "messagedetail", "iNoticeID", "" + notice.getiNoticeID()))
				.getAsJsonObject().get("cContent").getAsString();
		String html = new String(Base64.getDecoder().decode(cContent), StandardCharsets.UTF_8);
		// Splitting on the image prefix gives the text and then one piece per image: the 2 photos
		// left give 3 pieces, the first being "运动会照片".
		String[] imgs = html.split("<br/><img src=\"");
		assertEquals(html, 3, imgs.length);
		assertEquals("运动会照片", imgs[0]);
		for (int i = 1; i < imgs.length; i++) {
			// Each src runs up to its closing quote, and fetching it must return a non-empty body,
			// so each photo was uploaded.
			assertFalse(get(imgs[i].substring(0, imgs[i].indexOf('"'))).isEmpty());
		}
	}

	@Test
	public void noticeIsPublishedWhenAPhotoUploadFails() throws Exception {
		login(PRINCIPAL, PRINCIPAL_PWD);
		// the upload fails on the network, then with a reply that is no JSON
		for (String reply : new String[] {null, "x"}) {
			FabuGonggaoActivity form = start(FabuGonggaoActivity.class, new Intent());
			GridView grid = (GridView) form.findViewById(R.id.gv_addimg);
			grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_grid_image).performClick();
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-lost.jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(f.getPath());
			shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putStringArrayListExtra("select_result", paths));
			String title = "lost-" + System.nanoTime();
			((EditText) form.findViewById(R.id.et_zhuti_gonggao)).setText(title);
			((EditText) form.findViewById(R.id.et_content_gonggao)).setText("照片没传上");
			// The upload action fails while the notice is submitted; the notice must still be
			// published.
			server.breakAction("uploadfile", reply);
			try {
				form.findViewById(R.id.btn_fabu_gongao).performClick();
				waitForDialog("发布成功");
			} finally {
				server.breakAction(null, null);
			}
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			// The server's list must contain the notice even though its photo was not uploaded.
			assertTrue(request(APP, "action", "message").contains(title));
		}
	}

	@Test
	public void principalApprovesAndRejectsPendingNotices() throws Exception {
		GonggaoTongzhiActivity list = open(login(TEACHER, TEACHER_PWD), "公告通知", GonggaoTongzhiActivity.class);
		InfoPublishActivity form = newNotice(list);
		// The teacher's form offers only 2 notice types.
		assertEquals(2, ((Spinner) form.findViewById(R.id.spiType)).getCount());
		String passed = "pass-" + System.nanoTime(), refused = "refuse-" + System.nanoTime();
		submit(form, passed);
		// A teacher's notice goes to the principal for approval instead of being published.
		waitForDialog("提交成功，请等待校长审批，审批通过后才能发布！");
		// publish sends iStatus 2 only when Global.teacherType is 3; this notice is expected among
		// the pending notices.
		publish(3, refused, "");
		PullToRefreshListView ptr = (PullToRefreshListView) open(login(PRINCIPAL, PRINCIPAL_PWD), "公告通知待审批",
				DaiShenPiActivity.class).findViewById(R.id.daishenpi_notice_list);
		idleUntil(() -> row(ptr, passed) != null && row(ptr, refused) != null, 30000);
		rowView(ptr, passed).findViewById(R.id.layout_gonggao_daishen).performClick();
		// Tapping the row body opens InfoDetailActivity for the pending notice.
		follow((Activity) ptr.getContext(), InfoDetailActivity.class);
		rowView(ptr, passed).findViewById(R.id.iv_shenpipass_info).performClick();
		waitForDialog("确定要审批通过所选公告吗？");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Approving asks for confirmation; once done the row stays in the list with its ischecked
		// flag set.
		idleUntil(() -> row(ptr, passed).isIscheccked(), 30000);
		rowView(ptr, refused).findViewById(R.id.iv_shenpifail_info).performClick();
		// refuse gives the reason, which is then stored as cRefusal.
		refuse("请写明时间");
		idleUntil(() -> row(ptr, refused).isIscheccked(), 30000);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.te42, icon(rowView(ptr, passed), R.id.iv_shenpipass_info));
		assertEquals(R.drawable.te7, icon(rowView(ptr, refused), R.id.iv_shenpifail_info));
		assertStatus(passed, 2, "");
		assertStatus(refused, 4, "请写明时间");
		// Opening the pending notice's detail must not show the toast for failing to mark it read.
		assertFalse(ShadowToast.showedToast("标志已读状态失败，公告不存在"));
	}

	@Test
	public void infoUncheckScreenApprovesAndRejectsAsTheApprovalListDoes() throws Exception {
		login(TEACHER, TEACHER_PWD);
		// The titles keep at most 8 digits of nanoTime.
		String passed = "通过" + System.nanoTime() % 100000000, refused = "不通过" + System.nanoTime() % 100000000;
		publish(3, passed, "");
		publish(3, refused, "");
		login(PRINCIPAL, PRINCIPAL_PWD);
		InfoUncheckActivity screen = start(InfoUncheckActivity.class, new Intent());
		PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.info_uncheck_list);
		idleUntil(() -> rowView(ptr, passed) != null && rowView(ptr, refused) != null, 30000);
		rowView(ptr, passed).findViewById(R.id.button1).performClick();
		waitForDialog("确定要审批通过所选公告吗？");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Unlike the approval list, this screen drops a row once it is decided.
		idleUntil(() -> rowView(ptr, passed) == null, 30000);
		rowView(ptr, refused).findViewById(R.id.button2).performClick();
		refuse("请改成下周");
		idleUntil(() -> rowView(ptr, refused) == null, 30000);
		assertStatus(passed, 2, "");
		assertStatus(refused, 4, "请改成下周");
	}

	@Test
	public void noticeListFailingAtFirstShowsTheNoticesOfTheNextRefresh() {
		login(TEACHER, TEACHER_PWD);
		// Nothing hosts InfoFragment: it is added to a bare activity, as a host would add it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		server.breakAction("message", null);
		try {
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoFragment()).commitNow();
			// The fragment's first load meets the broken "message" action and shows the 网络通讯失败!
			// dialog.
			waitForDialog("网络通讯失败!");
		} finally {
			server.breakAction(null, null);
		}
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		PullToRefreshListView ptr = (PullToRefreshListView) host.findViewById(R.id.ptr_info);
		pull(ptr, true);
		// The adapter is null until a load succeeds, so it is checked before its count.
		idleUntil(() -> ((ListView) ptr.findViewById(android.R.id.list)).getAdapter() != null && adapter(ptr).getCount() > 0, 30000);
	}

	@Test
	public void teacherNoticeScreenShowsTheNotesItLoads() {
		login(TEACHER, TEACHER_PWD);
		TeacherNoticeActivity screen = start(TeacherNoticeActivity.class, new Intent());
		ListView notes = screen.findViewById(R.id.ptr_notice).findViewById(android.R.id.list);
		idleUntil(() -> notes.getAdapter() != null, 30000);
		StringBuilder shown = new StringBuilder();
		// Positions 1 to count-2 skip the refresh rows at both ends.
		for (int i = 1; i < notes.getAdapter().getCount() - 1; i++) {
			shown.append(visibleTexts(notes.getAdapter().getView(i, null, notes)));
		}
		// Each note shows the child's name, then its text.
		assertEquals("陈思琪\n元旦演出的服装请周五前带来\n刘子涵\n这周由外婆接送\n", shown.toString());
		// the row of the marked note, reused for the unmarked one, shows it unmarked (the layout's grey)
		View reused = notes.getAdapter().getView(1, null, notes);
		notes.getAdapter().getView(2, reused, notes);
		assertEquals(0xFFBDBDBD, ((ColorDrawable) reused.findViewById(R.id.imageView1).getBackground()).getColor());
	}

	// ---- helpers ----

	/** The bitmap a user row's photo shows (null when it shows no bitmap). */
	private static Bitmap photo(View row) {
		Object d = ((ImageView) row.findViewById(R.id.imgUserPhoto)).getDrawable();
		// Drawables that are not BitmapDrawable give null, so assertSame only holds on two real
		// bitmaps.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** The device's media store, in which the app's note pictures (that it removes after publishing) never were. */
	public static class MediaStoreWithoutNotes extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// An empty cursor with the requested columns, none when projection is null, makes
			// every lookup find nothing.
			return new MatrixCursor(projection == null ? new String[0] : projection);
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The notice list's "+" and the form it opens, once the form has asked for the SMS setting. */
	private static InfoPublishActivity newNotice(GonggaoTongzhiActivity list) {
		list.findViewById(R.id.iv_right_li).performClick();
		InfoPublishActivity form = follow(list, InfoPublishActivity.class);
		// The form is ready once the SMS field shows, after the SMS setting has loaded.
		idleUntil(() -> form.findViewById(R.id.edtSms).getVisibility() == View.VISIBLE, 30000);
		return form;
	}

	private static void submit(InfoPublishActivity form, String title) {
		((EditText) form.findViewById(R.id.edtTitle)).setText(title);
		((EditText) form.findViewById(R.id.edtContent)).setText("内容 " + title);
		form.findViewById(R.id.btnSave).performClick();
	}

	private static List<String> titles(PullToRefreshListView ptr) {
		List<String> titles = new ArrayList<String>();
		Adapter a = ((ListView) ptr.findViewById(android.R.id.list)).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Only notice items are collected, so an index here is one less than the adapter
			// position.
			if (a.getItem(i) instanceof JSInformationResult.InformationList) {
				titles.add(((JSInformationResult.InformationList) a.getItem(i)).getcTitle());
			}
		}
		return titles;
	}

	private static JSInformationResult.InformationList row(PullToRefreshListView ptr, String title) {
		int i = titles(ptr).indexOf(title);
		// Adds 1 for the refresh row at adapter position 0: a title at index 0 here is adapter
		// item 1.
		return i < 0 ? null : (JSInformationResult.InformationList) ((ListView) ptr.findViewById(android.R.id.list)).getAdapter().getItem(i + 1);
	}

	/** The row of the list that shows this title (the list's first and last rows are its refresh rows). */
	private static View rowView(PullToRefreshListView ptr, String title) {
		ListView list = ptr.findViewById(android.R.id.list);
		// Row views are built fresh from the adapter, so a row is found even when scrolled off the
		// screen.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Wrapping both sides in line breaks matches only a whole line, so "pass-1" does not
			// match a row showing "pass-12".
			if (("\n" + visibleTexts(row)).contains("\n" + title + "\n")) {
				return row;
			}
		}
		return null;
	}

	private static int icon(View row, int id) {
		// The resource id the drawable was created from, so it can be compared with R.drawable
		// values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The stand-in's status and refusal of the notice with this title (the principal's approval list). */
	private static void assertStatus(String title, int status, String refusal) throws Exception {
		// Lists the notices with this status and compares cRefusal on the first whose title
		// matches.
		for (JsonElement e : JsonParser.parseString(request(NOTICE, "action", "GetList", "iStatus", "" + status)).getAsJsonObject().getAsJsonArray("rows")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("cTitle").getAsString().equals(title)) {
				assertEquals(refusal, n.get("cRefusal").getAsString());
				return;
			}
		}
		// No notice with the title has this status, so the test fails.
		throw new AssertionError(title + " has not status " + status);
	}

	/** Publishes a notice (3: to class 11) through the stand-in with the session of the user logged in. */
	private static void publish(int type, String title, String content) throws Exception {
		String reply = request(APP, "action", "infoPublish", "iType", "" + type, "iClassID", "11", "cUserList", "",
				"iStatus", Global.teacherType == 3 ? "2" : "1", "cTitle", title, "cAbstract", "", "cContent", content);
		// A reply that does not start with result 0 fails the test and shows the reply.
		assertTrue(reply, reply.startsWith("{\"result\":0"));
	}

	/** A signed request (AppTest.call) to the stand-in's path with these names and values, URL-encoded. */
	private static String request(String path, String... params) throws Exception {
		StringBuilder query = new StringBuilder(Global.webAddr + path + "?");
		// Parameters come as name, value pairs: request(APP, "action", "message") yields webAddr +
		// APP + "?action=message"; an odd count throws on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The query is sent through AppTest.call with a null second argument.
		return call(query.toString(), null);
	}
}
