/*
 * Exercises the shared-learning tab from end to end: teachers browse, post, collect and delete
 * posts, view and save photos, play media and share images, and the principal passes or refuses
 * posts. Most tests log in, open tab 1, act on views, then poll with idleUntil until a list row or
 * the server's own reply (read through json and post) shows the result. Rows are found by drawing
 * each adapter position afresh and matching textViewMediaContent, so checks see what the adapter
 * would draw, not what happens to be laid out. Photo tests register the Gallery provider under the
 * MediaStore authority so the album picker finds the pictures. Started activities are followed by
 * hand, and the single-top compose screen gets its CLEAR_TOP intents through newIntent.
 */
package com.evnevo.teacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import dcn.libs.Utils.MD5Util;

/** Shared learning (tab 1): browse, compose, collect, delete, view, play and share posts; the principal's approval of posts. */
public class ShareJobsTest extends AppTest {
	/**
	 * Texts of posts the server already holds. WEEKLY is the principal's post, which a teacher
	 * cannot delete; CRAFT is an approved post with two photos.
	 */
	static final String WEEKLY = "本周各班户外活动时间增加到两小时。", CRAFT = "今天的手工课，孩子们做了纸风车。";

	@Test
	public void browseNewAndCollectedPagedAndOffline() throws Exception {
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		awaitRow(index, WEEKLY);
		// This post is added on the server after the first load, so only a refresh can show it.
		// The loop after the refresh checks that the reload replaced rows instead of appending a
		// second WEEKLY.
		String newer = ownPost();
		pull(ptr(index), true);
		awaitRow(index, newer); // reloaded: each post once
		int copies = 0;
		for (int i = 0; i < adapter(ptr(index)).getCount(); i++) {
			copies += WEEKLY.equals(text(adapter(ptr(index)).getView(i, null, list(index)), R.id.textViewMediaContent)) ? 1 : 0;
		}
		assertEquals(1, copies);
		// Issue 1 is missing from the first page and appears only after the second pull loads
		// more.
		assertNull(row(index, "园所周报第1期"));
		pull(ptr(index), false);
		awaitRow(index, "园所周报第1期");
		// The collected view shows issue 32 and holds no WEEKLY, so the two views do not mix.
		index.findViewById(R.id.growing_radio_col).performClick();
		awaitRow(index, "园所周报第32期");
		assertNull(row(index, WEEKLY));

		String text = "离线" + System.currentTimeMillis();
		// This post exists only on the server after the last load, so a list that shows it would
		// have been fetched online.
		json("AddShare", "iType=1&cContent=" + URLEncoder.encode(text, "UTF-8"));
		ConnectivityManager cm = (ConnectivityManager) index.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both networks are marked disconnected, then the broadcast lets the app switch to offline
		// before the refresh below.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		index.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		index.findViewById(R.id.growing_radio_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		pull(ptr(index), true);
		// At once from the device's database: its first page, without the post made since.
		assertEquals(29, adapter(ptr(index)).getCount());
		// WEEKLY is among the stored rows while the server-only post is absent, which shows that
		// the list came from the device.
		assertTrue(row(index, WEEKLY) != null);
		assertNull(row(index, text));
	}

	@Test
	public void composeWithAlbumPhotosForAChosenTeacher() throws Exception {
		String text = "相册" + System.currentTimeMillis();
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		// Two gallery photos are ticked. Cell 0 of the grid is the first photo shown, and tapping
		// it opens the viewer.
		ActivityController<PublishedActivity> pub = composeWithAlbumPhotos(index);
		((GridView) pub.get().findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		PhotoDeleteActivity viewer = follow(pub.get(), PhotoDeleteActivity.class);
		viewer.findViewById(R.id.photo_bt_del).performClick(); // b, the newest, came first
		// Back from the viewer starts the compose screen again. Its Intent is delivered to pub as
		// a new intent, not as a second screen.
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pub.newIntent(shadowOf(viewer).getNextStartedActivity());
		ShareMediaUserActivity users = send(pub.get(), text);
		// Confirming with nobody ticked only shows a toast and leaves the picker open, so pick can
		// still tick someone afterwards.
		users.btnRight.performClick();
		assertEquals("请选择分享人", ShadowToast.getTextOfLatestToast());
		pick(pub.get(), users, "李红");

		awaitServerRow(index, text);
		JsonObject post = post(text, 0);
		assertEquals("102", post.get("receiver").getAsString());
		// One photo is left of the two ticked, after the viewer deleted one.
		assertEquals(1, post.getAsJsonArray("PhotoList").size());
		byte[] photo = media(post.get("cFileUrl").getAsString() + post.get("cFileName").getAsString());
		// a.png was made 64 x 48. Decoding it at half size for the upload gives the 32 x 24
		// checked here.
		Bitmap sent = BitmapFactory.decodeByteArray(photo, 0, photo.length);
		assertEquals(32, sent.getWidth()); // a, decoded at half size for the upload
		assertEquals(24, sent.getHeight());
	}

	@Test
	public void photosDeletedToNoneLeaveTheAddCell() throws Exception {
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		ActivityController<PublishedActivity> pub = composeWithAlbumPhotos(index);
		GridView cells = (GridView) pub.get().findViewById(R.id.noScrollgridview);
		// Position 1 is the second of the two photos, so the viewer opens on its last page.
		cells.performItemClick(null, 1, 0);
		PhotoDeleteActivity viewer = follow(pub.get(), PhotoDeleteActivity.class);
		viewer.findViewById(R.id.photo_bt_del).performClick(); // the last page of two
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
		idleFramesUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null); // the photo left shows before its tap
		// Deleting the last page moves the pager back to the only page left, index 0.
		assertEquals(0, pager.getCurrentItem());
		viewer.findViewById(R.id.photo_bt_del).performClick(); // the one left
		Intent none = shadowOf(viewer).getNextStartedActivity();
		assertTrue((none.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); // back to this compose screen, not a second one
		pub.newIntent(none);
		assertEquals(1, cells.getAdapter().getCount()); // the add cell
		// A new compose screen started with ISDELETEALL true must also show nothing but the add
		// cell.
		PublishedActivity afresh = start(PublishedActivity.class, new Intent().putExtra(PhotoDeleteActivity.ISDELETEALL, true)); // made by the reply
		assertEquals(1, ((GridView) afresh.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		// Tapping the add cell opens a popup. Its photo item starts the album picker again.
		cells.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		pickNewestTwo(pub);
		// Two newly ticked photos plus the add cell make three cells.
		assertEquals(3, cells.getAdapter().getCount());
	}

	@Test
	public void failedUploadIsSentAgain() throws Exception { // with a photo of the unsent share saved
		String text = "重传" + System.currentTimeMillis();
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		ActivityController<PublishedActivity> pub = composeWithAlbumPhotos(index);
		ShareMediaUserActivity users = send(pub.get(), text);
		json("Logout", ""); // the session ends on the server before the upload
		pick(pub.get(), users, "李红");
		// Waits until the row shows its upload-failed bar, which becomes visible once the send
		// with the ended session fails.
		idleUntil(() -> row(index, text) != null
				&& row(index, text).findViewById(R.id.uploadFailLinearLayout).getVisibility() == View.VISIBLE, 30000);
		GridView grid = row(index, text).findViewById(R.id.photoGridview);
		// Opens the second photo of the unsent share. The viewer receives the local paths as the
		// path extra.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView1).performClick();
		KK_PhotoList photos = follow(index, KK_PhotoList.class);
		photos.findViewById(R.id.btnDownload).performClick();
		// The toast names the saved path. Its bytes must equal path entry 1, because this photo
		// exists only on the device.
		String saved = ShadowToast.getTextOfLatestToast().replace("图片已保存至", "");
		assertArrayEquals(Files.readAllBytes(new File(photos.getIntent().getStringArrayListExtra("path").get(1)).toPath()),
				Files.readAllBytes(new File(saved).toPath()));
		idleUntil(() -> json("getShareList&rows=1", null).get("result").getAsInt() == 0, 30000); // logged in again
		// Tapping the failed bar starts the upload again. The toast is checked after idling so the
		// click's work has run.
		row(index, text).findViewById(R.id.uploadFailLinearLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("正在重新上传", ShadowToast.getTextOfLatestToast());
		awaitServerRow(index, text);
	}

	@Test
	public void collectAndUncollect() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		String text = ownPost();
		index.findViewById(R.id.nav_radio1).performClick();
		// The collect button on the fresh post must report success by toast before the collected
		// view is opened.
		awaitRow(index, text).findViewById(R.id.buttonCol).performClick();
		waitForToast("收藏成功");
		index.findViewById(R.id.growing_radio_col).performClick();
		awaitRow(index, text).findViewById(R.id.buttonMore).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 取消收藏
		waitForToast("取消收藏成功");
		// post(text, 1) searches the collection list on the server, which must no longer hold the
		// post.
		assertNull(post(text, 1));
	}

	@Test
	public void deleteOwnPost() throws Exception {
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		String text = ownPost();
		index.findViewById(R.id.nav_radio1).performClick();
		awaitRow(index, text).findViewById(R.id.buttonMore).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
		waitForToast("删除成功");
		// The post is gone from the drawn list and from the server's list.
		assertNull(row(index, text));
		assertNull(post(text, 0));
	}

	@Test
	public void viewPhotosFullScreenAndSaveOne() throws Exception {
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		GridView grid = awaitRow(index, CRAFT).findViewById(R.id.photoGridview);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imageView1).performClick();
		KK_PhotoList photos = follow(index, KK_PhotoList.class);
		// The viewer caches the 1280 variant of the second photo in IMAGE_PATH_H, under the MD5 of
		// its full URL. Waiting for that file makes sure the download ended before the save is
		// tapped.
		File cached = new File(ShareMediaUtil.IMAGE_PATH_H + MD5Util.createMD5(Global.mediaAddr + "upload/share/133/1280/b.png"));
		idleUntil(cached::isFile, 30000);
		photos.findViewById(R.id.btnDownload).performClick();
		String saved = ShadowToast.getTextOfLatestToast().replace("图片已保存至", "");
		// The saved file must match the server's b.png at its original path.
		assertArrayEquals(media(Global.mediaAddr + "upload/share/133/b.png"), Files.readAllBytes(new File(saved).toPath()));
	}

	@Test
	public void playVoicePost() throws Exception {
		String text = "语音" + System.currentTimeMillis();
		// The voice file holds the post text's bytes, so the clip the player gets can be compared
		// byte for byte.
		byte[] voice = text.getBytes("UTF-8");
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		// mediaPost with type 3 sends this temp.3gpp file.
		write(new File(ShareMediaUtil.VOICE_PATH + "temp.3gpp"), voice);
		mediaPost(3, text);
		index.findViewById(R.id.nav_radio1).performClick();
		awaitServerRow(index, text).findViewById(R.id.imageView1).performClick();
		// a photo-grid row reused for the voice post shows no grid
		View reused = row(index, CRAFT);
		// Redraws the voice post into CRAFT's row view, passed as the recycled view.
		for (int i = 0; i < adapter(ptr(index)).getCount(); i++) {
			if (text.equals(text(adapter(ptr(index)).getView(i, null, list(index)), R.id.textViewMediaContent))) {
				adapter(ptr(index)).getView(i, reused, list(index));
			}
		}
		assertEquals(View.GONE, reused.findViewById(R.id.photoGridview).getVisibility());
		VideoActivity player = follow(index, VideoActivity.class);
		// The player receives the downloaded clip's path as filename. That file holds the uploaded
		// bytes, and the VideoView is given the same path.
		String clip = player.getIntent().getStringExtra("filename");
		assertArrayEquals(voice, Files.readAllBytes(new File(clip).toPath()));
		assertEquals(clip, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
		// A playback failure would show this toast.
		assertFalse("播放失败!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareApprovedPhotosOnly() throws Exception {
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		// A post still awaiting approval only gets a toast when shared.
		awaitRow(index, "早上的晨练，小朋友们都很有精神。").findViewById(R.id.buttonShare).performClick();
		assertEquals("只有通过审核才能分享", ShadowToast.getTextOfLatestToast());
		awaitRow(index, CRAFT).findViewById(R.id.buttonShare).performClick();
		ShareImageActivity share = follow(index, ShareImageActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.gvImages);
		// CRAFT's two photos make two cells.
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		ImageView image = cell.findViewById(R.id.imgView);
		// Waits until the second cell's image is a bitmap 320 pixels wide, so the share below acts
		// on a loaded picture.
		idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320, 30000);
		cell.findViewById(R.id.btnShare).performClick();
		ShadowAlertDialog targets = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The share dialog lists the two share targets in this order. Item 0 is clicked.
		assertEquals("微信", targets.getItems()[0].toString());
		assertEquals("微信朋友圈", targets.getItems()[1].toString());
		targets.clickOnItem(0);
		// FileParams holds rows joined by the row splitter and fields joined by the field
		// splitter.
		String params = share.getIntent().getStringExtra("FileParams"), field = CommFunc.getFieldSplitter();
		// The extra row is the first field plus the splitter's first character, which means a
		// photo with an empty name. The grid still shows only the two named photos.
		ShareImageActivity unnamed = start(ShareImageActivity.class, new Intent().putExtra("FileParams",
				params + CommFunc.getRowSplitter() + params.substring(0, params.indexOf(field) + 1))); // and a photo without a name
		assertEquals(2, ((GridView) unnamed.findViewById(R.id.gvImages)).getAdapter().getCount());
	}

	@Test
	public void seeWhyAPostWasRefused() throws Exception {
		String text = "驳回" + System.currentTimeMillis();
		// The teacher posts and the principal refuses the post with this reason, before the
		// teacher's session below.
		review(text, false, "照片不清楚");
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		View pending = awaitRow(index, "早上的晨练，小朋友们都很有精神。");
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		pending.findViewById(R.id.textViewStatus).performClick();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // 待审批: no reason to show
		TextView status = awaitRow(index, text).findViewById(R.id.textViewStatus);
		// The refused post's status reads 未通过, and tapping it shows the reason in a dialog.
		assertEquals("未通过", status.getText().toString());
		status.performClick();
		assertTrue(dialogText().contains("照片不清楚"));
	}

	@Test
	public void singlePhotoAndVideoPostsByIntent() throws Exception {
		long now = System.currentTimeMillis();
		String text = "单图" + now, clip = "视频" + now;
		byte[] video = clip.getBytes("UTF-8");
		IndexActivity index = login(TEACHER, TEACHER_PWD);
		// mediaPost with type 2 sends this 40 x 30 temp.jpg.
		File photo = picture(new File(ShareMediaUtil.IMAGE_PATH + "temp.jpg"), 40, 30);
		mediaPost(2, text);
		// mediaPost with type 4 sends this temp.3gp, whose bytes are the clip text.
		write(new File(ShareMediaUtil.VIDEO_PATH + "temp.3gp"), video);
		mediaPost(4, clip);
		index.findViewById(R.id.nav_radio1).performClick();
		awaitServerRow(index, text);
		JsonObject p = post(text, 0), v = post(clip, 0);
		// Each post keeps its media type, and the server serves back exactly the bytes that were
		// written.
		assertEquals(2, p.get("iType").getAsInt());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), media(p.get("cFileUrl").getAsString() + p.get("cFileName").getAsString()));
		assertEquals(4, v.get("iType").getAsInt());
		assertArrayEquals(video, media(v.get("cFileUrl").getAsString() + v.get("cFileName").getAsString()));
	}

	@Test
	public void principalPassesAPost() throws Exception {
		String text = "通过" + System.currentTimeMillis();
		review(text, true, null);
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		// The row no longer shows 待审批, and the test expects iStatus 2 on the server after the
		// pass.
		assertFalse(visibleTexts(awaitRow(index, text)).contains("待审批"));
		assertEquals(2, post(text, 0).get("iStatus").getAsInt());
	}

	@Test
	public void unsharedPostWaitsOnItsPageUntilReadersArePickedAndOthersPostsAreNotDeleted() throws Exception {
		String text = "不分享" + System.currentTimeMillis();
		IndexActivity index = openShares(TEACHER, TEACHER_PWD);
		// Way 2 opens the text-only compose screen.
		ActivityController<PublishedActivity> pub = compose(index, 2);
		ShareMediaUserActivity users = send(pub.get(), text);
		// Unsharing keeps the post on the device. Handing the picker's result back finishes the
		// compose screen.
		users.btnUnshare.performClick();
		assertEquals("已保存在未分享页面！", ShadowToast.getTextOfLatestToast());
		returnResult(pub.get(), users);
		assertTrue(pub.get().isFinishing());
		// A teacher deleting the principal's post gets a failure toast, and the post stays on the
		// server.
		awaitRow(index, WEEKLY).findViewById(R.id.buttonMore).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除 the principal's post
		waitForToast("删除失败");
		assertTrue(post(WEEKLY, 0) != null);
		// The unshared post is in neither the new list nor the server's list.
		assertNull(row(index, text));
		assertNull(post(text, 0));

		// On the unshared page, tapping the post opens the picker. Once someone is picked, the
		// post leaves the page and reaches the server.
		index.findViewById(R.id.growing_radio_unshared).performClick();
		ListView unshared = (ListView) index.findViewById(R.id.growing_unshared);
		idleFramesUntil(() -> shownRow(unshared, text) != null);
		tapRow(unshared, text);
		pick(index, users(index), "李红");
		idleFramesUntil(() -> shownRow(unshared, text) == null);
		index.findViewById(R.id.growing_radio_new).performClick();
		awaitServerRow(index, text);
		assertEquals("102", post(text, 0).get("receiver").getAsString());
	}

	// ---- helpers ----

	/** Logs in and opens tab 1 (学习分享). */
	private static IndexActivity openShares(String user, String pwd) {
		// Idles after the tab click so the tab's first load has started when the caller polls.
		IndexActivity index = login(user, pwd);
		index.findViewById(R.id.nav_radio1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return index;
	}

	/** A new post of the logged-in user on the stand-in (pending); its text. */
	private static String ownPost() throws Exception {
		// nanoTime keeps texts distinct between posts made in the same test.
		String text = "我的" + System.nanoTime();
		json("AddShare", "iType=1&cContent=" + URLEncoder.encode(text, "UTF-8"));
		return text;
	}

	/** The teacher posts text; the principal opens 学习分享待审批 on tab 0 and passes or refuses it. */
	private static void review(String text, boolean pass, String reason) throws Exception {
		// The teacher posts under their own session. Logging in as principal then switches the
		// session before the approval screen opens.
		login(TEACHER, TEACHER_PWD);
		json("AddShare", "iType=1&cContent=" + URLEncoder.encode(text, "UTF-8"));
		IndexActivity index = login(PRINCIPAL, PRINCIPAL_PWD);
		DaiShenPiActivity approvals = open(index, "学习分享待审批", DaiShenPiActivity.class);
		// Pass needs only the dialog's confirm button. Refuse goes through refuse with the reason.
		awaitRow(approvals, text).findViewById(pass ? R.id.passradio : R.id.nopassradio).performClick();
		if (pass) {
			clickDialog(AlertDialog.BUTTON_POSITIVE);
		} else {
			refuse(reason);
		}
		// Both paths end with the same success toast.
		waitForToast("设置成功");
	}

	/** 发布 on tab 1, then 从相册选择 (1) or 纯文字 (2): the compose screen. */
	private static ActivityController<PublishedActivity> compose(IndexActivity index, int way) {
		index.findViewById(R.id.growing_publish).performClick();
		// way is the index of the item clicked in the publish dialog. The compose activity it
		// started is then built and set up.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
		return Robolectric.buildActivity(PublishedActivity.class, shadowOf(index).getNextStartedActivity()).setup();
	}

	/** 发布 on tab 1, 从相册选择, two pictures of the device's gallery ticked: the compose screen. */
	private static ActivityController<PublishedActivity> composeWithAlbumPhotos(IndexActivity index) throws Exception {
		// Registers Gallery under MediaStore.AUTHORITY so the picker's queries for images reach
		// it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// a.png (64 x 48) goes in first, then b.png (80 x 60). Gallery returns b first because it
		// is newer.
		toGallery(picture(new File(camera, "a.png"), 64, 48));
		toGallery(picture(new File(camera, "b.png"), 80, 60));
		ActivityController<PublishedActivity> pub = compose(index, 1);
		pickNewestTwo(pub);
		return pub;
	}

	/** The album picker the compose screen opened: the two newest pictures of album Camera ticked, 完成. */
	private static void pickNewestTwo(ActivityController<PublishedActivity> pub) {
		ImageBucketActivity bucket = follow(pub.get(), ImageBucketActivity.class);
		// Position 0 of the bucket list is the Camera album that toGallery fills.
		shadowOf((ListView) bucket.findViewById(R.id.bucket_list)).performItemClick(0);
		ImageSelectActivity select = follow(bucket, ImageSelectActivity.class);
		GridView grid = (GridView) select.findViewById(R.id.gridview);
		// The first two grid cells are ticked, and the button then reads 完成(2/9).
		for (int i = 0; i < 2; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
		}
		assertEquals("完成(2/9)", text(select, R.id.bt));
		select.findViewById(R.id.bt).performClick();
		// PublishedActivity is single-top: the CLEAR_TOP intents of the picker and the viewer reach onNewIntent.
		pub.newIntent(shadowOf(select).getNextStartedActivity());
	}

	/** Types the post's text on the compose screen and taps 发送: the recipient picker it opens. */
	private static ShareMediaUserActivity send(PublishedActivity pub, String text) {
		((EditText) pub.findViewById(R.id.editText1)).setText(text);
		// The send button opens the recipient picker, and users waits for its list.
		pub.findViewById(R.id.activity_selectimg_send).performClick();
		return users(pub);
	}

	/** A single-media post on MediaContentActivity (by its Intent) from the temp file the test wrote, for 李红. */
	private static void mediaPost(int type, String text) {
		// mediaType picks which temp file the screen sends: 2 a photo, 3 a voice clip, 4 a video.
		MediaContentActivity media = start(MediaContentActivity.class, new Intent().putExtra("mediaType", type));
		((EditText) media.findViewById(R.id.editText1)).setText(text);
		media.findViewById(R.id.button1).performClick();
		pick(media, users(media), "李红");
	}

	/** The recipient picker the screen opened, once its list has come. */
	private static ShareMediaUserActivity users(Activity from) {
		ShareMediaUserActivity users = follow(from, ShareMediaUserActivity.class);
		// Waits until the picker's group list has arrived, so pick can find users in group 0.
		idleUntil(() -> users.adapter.getGroupCount() > 0, 30000);
		return users;
	}

	/** Ticks the named user, taps 确定, and hands the picker's result back to the screen that asked. */
	private static void pick(Activity from, ShareMediaUserActivity users, String name) {
		// Only group 0 is searched. Each child view is drawn fresh, and its checkbox is clicked
		// when the name matches.
		for (int i = 0; i < users.adapter.getChildrenCount(0); i++) {
			View user = users.adapter.getChildView(0, i, false, null, users.elUser);
			if (name.equals(text(user, R.id.user_name))) {
				user.findViewById(R.id.c_cb).performClick();
			}
		}
		// Confirming, then handing the result to from, completes the round trip that the picker
		// started.
		users.btnRight.performClick();
		returnResult(from, users);
	}

	/** The share list's pull-to-refresh view on screen (the tab's shown one, or the approval screen's). */
	private static PullToRefreshListView ptr(Activity a) {
		// Returns the first shown PullToRefreshListView, so on the tab it follows whichever view
		// is selected.
		return (PullToRefreshListView) find(a.getWindow().getDecorView(), v -> v instanceof PullToRefreshListView && v.isShown());
	}

	private static ListView list(Activity a) {
		// Child 0 of the pull-to-refresh view is the inner ListView, which is passed as the parent
		// when rows are drawn.
		return (ListView) ptr(a).getChildAt(0);
	}

	/** The list's row (as its adapter draws it) whose text is content, or null. */
	private static View row(Activity a, String content) {
		// Each call redraws every row with no recycled view, so the returned row reflects the
		// adapter's current data.
		Adapter rows = adapter(ptr(a));
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list(a));
			if (content.equals(text(row, R.id.textViewMediaContent))) {
				return row;
			}
		}
		return null;
	}

	private static View awaitRow(Activity a, String content) {
		// Waits up to 30 s for the row, then draws it once more for the caller.
		idleUntil(() -> row(a, content) != null, 30000);
		return row(a, content);
	}

	/** The row once it comes from the stand-in (a teacher's new post there is 待审批). */
	private static View awaitServerRow(Activity a, String content) {
		// Waits up to 60 s because the row must come back from the server after an upload, marked
		// 待审批.
		idleUntil(() -> row(a, content) != null && visibleTexts(row(a, content)).contains("待审批"), 60000);
		return row(a, content);
	}

	/** The JSON reply of a signed request (AppTest.call) for the action; a body makes it a POST. */
	private static JsonObject json(String action, String body) {
		// A null body makes a GET. The reply must be a JSON object, or parsing fails.
		return JsonParser.parseString(call(Global.serverAddr + "action=" + action, body)).getAsJsonObject();
	}

	/** The post with this text in the user's list (or collection) on the stand-in, or null. */
	private static JsonObject post(String text, int collected) throws Exception {
		// Only the first 100 posts of the list are searched.
		for (JsonElement e : json("getShareList&type=1&ID=0&rows=100&isCollection=" + collected, null).getAsJsonArray("rows")) {
			if (text.equals(e.getAsJsonObject().get("cContent").getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A file the stand-in serves (the URL, or its path under the server address). */
	private static byte[] media(String url) {
		// Relative paths are resolved under Global.mediaAddr, while full URLs are fetched as
		// given.
		return bytes(url.startsWith("http") ? url : Global.mediaAddr + url);
	}

	private static File write(File f, byte[] bytes) throws Exception {
		// Parent folders are created first, because the media folders may not exist yet on the
		// test device.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** A picture of w x h, as the camera would leave it. */
	private static File picture(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// A blank bitmap of the given size is written as a PNG, so its decoded size can be checked
		// after upload.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Adds the picture to the device's gallery (album Camera) as a camera app would. */
	private static void toGallery(File f) {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		v.put(MediaStore.Images.Media.BUCKET_ID, "camera");
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
		// DATE_MODIFIED is in seconds, as MediaStore stores it.
		v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** The device's gallery (MediaStore images): the pictures added, newest first, in the columns asked for. */
	public static class Gallery extends ContentProvider {
		/**
		 * Newest first, because insert adds at the front.
		 */
		private final List<ContentValues> images = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// The _ID is the count before adding plus one, so ids run 1, 2 and so on, and the
			// returned Uri carries the same id.
			v.put(MediaStore.Images.Media._ID, images.size() + 1);
			images.add(0, v);
			return ContentUris.withAppendedId(uri, images.size());
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Selection, arguments and order are ignored. A column the row lacks comes back as
			// null.
			MatrixCursor c = new MatrixCursor(columns);
			for (ContentValues v : images) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					row[i] = v.get(columns[i]);
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Nothing is removed or changed, so the gallery only grows while a test runs.
		 */
		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String selection, String[] args) {
			return 0;
		}
	}
}
