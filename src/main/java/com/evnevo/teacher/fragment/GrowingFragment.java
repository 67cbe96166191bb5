/*
 * Coordinates the shared-learning tab's child lists and the upload of locally saved shares.
 * Uploads run strictly one request at a time: uploadShares takes a snapshot of the queue, and
 * uploadShare walks it by index. For each share, uploadFile sends the files one by one and
 * collects their server ids, then addShare posts the share, and shareDone records the outcome and
 * moves to the next index, until uploadsDone ends the run. The flags uploading, uploadPending and
 * uploadedOne, together with Global.uploading, are the state this chain shares. Each step starts
 * the next one only from inside the previous request's callback.
 */
package com.evnevo.teacher.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.PublishedActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.ShareMediaUserActivity;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.JSUploadFileResult;
import com.evnevo.teacher.model.ShareMediaList;
import com.evnevo.teacher.sql.MediaDAO;
import com.evnevo.teacher.util.ShareMediaUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab 1 of IndexActivity, shared learning (学习分享). Hosts KKPassGrowFragment twice, NEWGROW
 * (newest shares) and COLGROW (collected), switched by hide/show, and the 未分享 page: the shares
 * kept with 不分享 (MediaDAO.getUnloadMedia), each sent once its readers are picked. Opens
 * PublishedActivity to compose a share; and uploads the shares PublishedActivity (or
 * MediaContentActivity) saved locally (MediaDAO.getUnloadGrow: growthid 0 with receivers) with
 * uploadfile for each file and then AddShare. Uploads start when the tab is created, on the
 * UP_RECEIVER broadcast that PublishedActivity sends after a save, when KKPassGrowFragment asks to
 * retry a failed row, and when a kept share gets its readers.
 */
public class GrowingFragment extends MyBaseFragment {
	/** ShareMediaUserActivity's request and result code (its iCode) once readers are picked. */
	private static final int SELECT_USER = 1001;
	private KKPassGrowFragment newFragment;
	/**
	 * Stays null until the collection tab is first chosen, which is why every hide of it checks
	 * for null.
	 */
	private KKPassGrowFragment colFragment;
	private ListView unsharedList;
	/**
	 * Replaced on every load. Its positions match the rows on the page, because those rows are
	 * built from this same list.
	 */
	private List<ShareMediaList> unshared = new ArrayList<ShareMediaList>();
	private UpReceiver receiver;
	/** An upload run is going; a new request while it goes sets uploadPending and runs after it. */
	private boolean uploading = false;
	private boolean uploadPending = false;
	/**
	 * Whether any share of the current run was sent; uploadsDone uses it to choose between a full
	 * reload and a local refresh.
	 */
	private boolean uploadedOne = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.growing_tab_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newFragment = new KKPassGrowFragment();
		newFragment.settype(KKPassGrowFragment.NEWGROW);
		// The newest list calls this when a failed row asks to be sent again.
		newFragment.setunloadlistener(new KKPassGrowFragment.UnLoadListPost() {
			@Override
			public void post() {
				uploadShares();
			}
		});
		getChildFragmentManager().beginTransaction().add(R.id.growing_content, newFragment).commit();

		RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.growing_tab);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				FragmentTransaction ft = getChildFragmentManager().beginTransaction();
				// The 未分享 page is a plain ListView, not a fragment, so it is shown and hidden here
				// beside the transaction.
				unsharedList.setVisibility(checkedId == R.id.growing_radio_unshared ? View.VISIBLE : View.GONE);
				if (checkedId == R.id.growing_radio_unshared) {
					ft.hide(newFragment);
					if (colFragment != null) {
						ft.hide(colFragment);
					}
					// The kept shares are read again each time the page is chosen, so the page
					// reflects the current local table.
					loadUnshared();
				} else if (checkedId == R.id.growing_radio_col) {
					ft.hide(newFragment);
					// The collection list is made the first time its tab is chosen.
					if (colFragment == null) {
						colFragment = new KKPassGrowFragment();
						colFragment.settype(KKPassGrowFragment.COLGROW);
						ft.add(R.id.growing_content, colFragment);
					} else {
						ft.show(colFragment);
					}
				} else {
					if (colFragment != null) {
						ft.hide(colFragment);
					}
					ft.show(newFragment);
				}
				ft.commit();
			}
		});

		unsharedList = (ListView) getView().findViewById(R.id.growing_unshared);
		unsharedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ShareMediaUserActivity.class);
				// The position indexes unshared, which is the list the page's rows were built
				// from.
				intent.putExtra("iMediaId", unshared.get(position).getiID());
				intent.putExtra("iCode", SELECT_USER);
				startActivityForResult(intent, SELECT_USER);
			}
		});

		TextView tvPublish = (TextView) getView().findViewById(R.id.growing_publish);
		tvPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choosePublish();
			}
		});

		receiver = new UpReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.UP_RECEIVER");
		// Registered on the activity, so it hears the broadcast while the fragment lives and is
		// removed in onDestroy.
		getActivity().registerReceiver(receiver, filter);

		// Shares saved with recipients while no upload could run (the app closed) go now.
		uploadShares();
	}

	/**
	 * ShareMediaUserActivity gave the share its readers (growthid 0): it leaves the page and goes
	 * with the upload queue.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be SELECT_USER; a cancel or any other result changes nothing.
		if (requestCode == SELECT_USER && resultCode == SELECT_USER) {
			loadUnshared();
			uploadShares();
		}
	}

	/** The 未分享 page: the kept shares, newest first, each by its time and text. */
	private void loadUnshared() {
		unshared = MediaDAO.getUnloadMedia();
		List<String> rows = new ArrayList<String>();
		for (ShareMediaList share : unshared) {
			// Each row shows two lines: the creation time, then the text.
			rows.add(share.getdCreationDt() + "\n" + share.getcContent());
		}
		// A new adapter on each load, since the list itself is replaced.
		unsharedList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * PublishedActivity starts with an empty picture list (its add cell alone); the way in is
	 * chosen here: camera (TAKE_PHOTO), album (SELECT_IMAGE) or text only (no extra).
	 */
	private void choosePublish() {
		final String[] items = { "拍照", "从相册选择", "纯文字" };
		new AlertDialog.Builder(getActivity()).setTitle("发布分享")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), PublishedActivity.class);
						// which follows the order of items: 0 is the camera, 1 the album, and 2,
						// text only, puts no extra.
						if (which == 0) {
							intent.putExtra(PublishedActivity.TAKE_PHOTO, true);
						} else if (which == 1) {
							intent.putExtra(PublishedActivity.SELECT_IMAGE, true);
						}
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * PublishedActivity saved a share: show it in its list at once, then upload it.
	 */
	private class UpReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			newFragment.refresh();
			loadUnshared();
			uploadShares();
		}
	}

	private void uploadShares() {
		// A request during a run only sets the flag, so several requests during one run lead to a
		// single extra run. Example: three broadcasts during a run give one more run after it.
		if (uploading) {
			uploadPending = true;
			return;
		}
		// Offline, nothing is sent and the rows stay in the table for the next trigger.
		if (Global.status != Global.ClientStatus.csOnline) {
			return;
		}
		// The queue is a snapshot. Shares saved after this point wait for the pending run that
		// their own request sets off.
		List<ShareMediaList> queue = MediaDAO.getUnloadGrow();
		if (queue.isEmpty()) {
			return;
		}
		// Set before the first request and cleared only in uploadsDone, so requests arriving in
		// between are coalesced.
		uploading = true;
		uploadedOne = false;
		uploadShare(queue, 0);
	}

	/**
	 * Uploads row index of the queue, then the next one; Global.uploading holds how many are left
	 * (IndexActivity asks before exiting while it is not 0).
	 */
	private void uploadShare(List<ShareMediaList> queue, int index) {
		if (index >= queue.size()) {
			uploadsDone();
			return;
		}
		// Example: a queue of 3 gives 3 at index 0 and 1 at index 2; uploadsDone sets 0.
		Global.uploading = queue.size() - index;
		ShareMediaList share = queue.get(index);
		// cFileName holds the local picture paths, comma-joined (PublishedActivity), or the base name
		// of the one file MediaContentActivity saved; a text-only share has none.
		List<String> files = new ArrayList<String>();
		if (share.getcFileName() != null) {
			// Empty pieces are skipped, so "/p/a.jpg,,/p/b.jpg" gives two files. A text-only share
			// gives none, which leads straight to addShare with empty ids and names.
			for (String path : share.getcFileName().split(",")) {
				if (path.length() > 0) {
					files.add(localPath(share.getiType(), path));
				}
			}
		}
		// Two fresh lists collect the server ids and names of this share's files, in file order.
		uploadFile(queue, index, files, new ArrayList<String>(), new ArrayList<String>());
	}

	/**
	 * Sends the next local file of the share with uploadfile, collecting the server id and name of
	 * each; when none is left, sends AddShare.
	 */
	private void uploadFile(final List<ShareMediaList> queue, final int index, final List<String> files,
			final List<String> serverIds, final List<String> fileNames) {
		final ShareMediaList share = queue.get(index);
		// serverIds.size() also counts the files already sent, so it is the index of the next one.
		// Example: with 2 files, sizes 0 and 1 send files 0 and 1, and size 2 posts the share.
		if (serverIds.size() == files.size()) {
			addShare(queue, index, serverIds, fileNames);
			return;
		}
		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpPostFileForStr(Global.serverAddr
				+ "action=uploadfile&Session=" + Global.sessionId + "&Time=" + params.getTime() + "&Hash=" + params.getHash()
				+ "&ServerType=1&FileType=" + share.getiType(),
				"utf-8", 100000, new HashMap<String, String>(), "mediaContent", "image/jpeg", files.get(serverIds.size()), null,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String json) {
						try {
							JSUploadFileResult result = new Gson().fromJson(json, JSUploadFileResult.class);
							if (result.getResult() != 0) {
								CheckError.handleSvrErrorCode(getActivity(), result.getResult(), result.getMsg());
								// A failed file ends this share. Its remaining files are not sent,
								// and the run moves on to the next share.
								shareDone(queue, index, false);
							} else {
								// Only the first row of the reply is used, for the file just sent.
								serverIds.add(String.valueOf(result.getRows().get(0).getiServerID()));
								fileNames.add(result.getRows().get(0).getcFileName());
								uploadFile(queue, index, files, serverIds, fileNames);
							}
						} catch (Exception e) {
							// A reply that does not parse, or that has no row, counts as a failed
							// share.
							e.printStackTrace();
							shareDone(queue, index, false);
						}
					}

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(getActivity(), errorCode, e);
						shareDone(queue, index, false);
					}
				});
	}

	/**
	 * AddShare as MediaContentActivity.sendShareMedia sends it, with the share's own type; several
	 * pictures give comma-joined iServerID and cFileName.
	 */
	private void addShare(final List<ShareMediaList> queue, final int index, List<String> serverIds, List<String> fileNames) {
		ShareMediaList share = queue.get(index);
		// teacherType 3 publishes at once (2); others wait for approval (1).
		int iStatus = (Global.teacherType == 3) ? 2 : 1;
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Example: ids "12" and "15" become "12,15"; a text-only share sends empty strings.
		paramsMap.put("iServerID", join(serverIds));
		paramsMap.put("cFileName", join(fileNames));
		// Fixed values: the share is not a collection and carries no location.
		paramsMap.put("bCollection", "false");
		paramsMap.put("fLongitude", "");
		paramsMap.put("fLatitude", "");
		paramsMap.put("cAddress", "");
		paramsMap.put("iType", String.valueOf(share.getiType()));
		paramsMap.put("cContent", share.getcContent());
		paramsMap.put("receiver", share.getReceiver());
		paramsMap.put("iStatus", String.valueOf(iStatus));

		RequestParams params = new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "action=AddShare" + "&Session=" + Global.sessionId
				+ "&Time=" + params.getTime() + "&Hash=" + params.getHash(), paramsMap,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String json) {
						try {
							JSResult result = new Gson().fromJson(json, JSResult.class);
							if (result.getResult() != 0) {
								CheckError.handleSvrErrorCode(getActivity(), result.getResult(), result.getMsg());
								shareDone(queue, index, false);
							} else {
								shareDone(queue, index, true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							shareDone(queue, index, false);
						}
					}

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(getActivity(), errorCode, e);
						shareDone(queue, index, false);
					}
				});
	}

	/**
	 * A sent share leaves the local table (the server's list brings it back); a failed one gets
	 * growthid -1, which shows the retry row (KKPassGrowFragment.uploadAgain).
	 */
	private void shareDone(List<ShareMediaList> queue, int index, boolean ok) {
		// Every share ends here exactly once, by success or by failure, and the chain always moves
		// on to index + 1. One failure therefore never stops the rest of the queue.
		int iID = queue.get(index).getiID();
		if (ok) {
			MediaDAO.removeMedia(iID);
			uploadedOne = true;
		} else {
			// With growthid -1, the share falls out of getUnloadGrow (growthid 0), so later runs
			// leave it out. The newest list marks its row failed at once.
			MediaDAO.updateUnloadFail(iID, -1);
			newFragment.loadingwrong(iID);
		}
		uploadShare(queue, index + 1);
	}

	private void uploadsDone() {
		Global.uploading = 0;
		uploading = false;
		// The last callback can arrive after the fragment has left its activity; the child
		// fragment manager is touched only while it is still added.
		if (isAdded()) {
			if (uploadedOne) {
				// Detach and attach run the list's onActivityCreated again, which fetches the
				// newest shares from the server (refresh() alone reads only the local table).
				getChildFragmentManager().beginTransaction().detach(newFragment).attach(newFragment).commit();
			} else {
				newFragment.refresh();
			}
		}
		// The rerun comes after uploading is cleared, so uploadShares does not just set the flag
		// again.
		if (uploadPending) {
			uploadPending = false;
			uploadShares();
		}
	}

	/**
	 * MediaContentActivity keeps its file as IMAGE_PATH + name + ".jpg", VOICE_PATH + name +
	 * ".3gpp" or VIDEO_PATH + name + ".3gp" (by type) and stores only the name.
	 */
	private static String localPath(int type, String name) {
		// A value that contains a slash is already a full path and is used as it is. Example: type
		// 3 with name "abc" gives VOICE_PATH + "abc.3gpp"; any type but 3 or 4 is treated as a
		// picture.
		if (name.contains("/")) {
			return name;
		}
		if (type == 3) {
			return ShareMediaUtil.VOICE_PATH + name + ".3gpp";
		}
		if (type == 4) {
			return ShareMediaUtil.VIDEO_PATH + name + ".3gp";
		}
		return ShareMediaUtil.IMAGE_PATH + name + ".jpg";
	}

	/**
	 * Puts a comma only between values, so an empty list gives an empty string.
	 */
	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String value : values) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(value);
		}
		return sb.toString();
	}
}
