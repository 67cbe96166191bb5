/*
 * Shows a two-page contacts screen: page 0 lists recent contacts read from local storage through
 * RecentDAO, and page 1 lists contacts grouped by group, fetched from the server. A radio group
 * and a ViewPager stay in step, since choosing a button moves the pager and a swipe checks the
 * matching button. Network callbacks pass their results to two Handlers, which update the shared
 * group lists and image views on the thread that created the fragment. A registered broadcast
 * receiver and request code 310 both reload the recent list. A touch-swallowing cover is shown
 * when the hosting IndexActivity reports a conflict.
 */
package com.evnevo.teacher.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.CommuUserSelectedActivity;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.IndexActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.adapter.CommuAllCantactAdapter;
import com.evnevo.teacher.adapter.CommuRecentContactAdapter;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.JSRecentContacts;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.sql.RecentDAO;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.ThumbUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommuFragment extends MyBaseFragment {

	public static List<String> checkedIds = new ArrayList<String>();

	public static List<String> checkedNames = new ArrayList<String>();

	public CommuAllCantactAdapter adapter;	
	/**
	 * groupData and childData are the same list objects given to the all-contacts adapter in
	 * InitAllView, so they are changed in place and never reassigned; childData.get(i) holds the
	 * users of groupData.get(i).
	 */
	private List<JSUser.Group> groupData = new ArrayList<JSUser.Group>();
	private List<List<JSUser.Group.User>> childData = new ArrayList<List<JSUser.Group.User>>();
	public Button btnRight;
	public ExpandableListView elUser;

	/**
	 * Last value passed to onHiddenChanged; false until the fragment is first hidden.
	 */
	protected boolean hidden;
	protected boolean isConflict;

	private ViewPager mPager;
	private List<View> listViews;

	private View view1, view2;
	private RadioGroup radioGroup1;
	private RadioButton radio0, radio1;
	private RelativeLayout rlCover;
	public ListView listViewRecent;
	private List<JSRecentContacts> recentContacts;
	private CommuRecentContactAdapter recentAdapter;
	private Button btnMsgLogin;
	private MyReceiver receiver;

	private Vibrator vibrator;

	/**
	 * Takes the map built in doInitData, with keys "group" and "child". It clears and refills the
	 * existing lists rather than swapping them, because the adapter holds references to these
	 * lists, then asks the adapter to redraw. msg.what is not read.
	 */
	@android.annotation.SuppressLint("HandlerLeak")
	private Handler userHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			Map<String, Object> tmpData = (Map<String, Object>) msg.obj;
			@SuppressWarnings("unchecked")
			List<JSUser.Group> tmpGroupData = (List<JSUser.Group>) tmpData
					.get("group");
			@SuppressWarnings("unchecked")
			List<List<JSUser.Group.User>> tmpChildData = (List<List<JSUser.Group.User>>) tmpData
					.get("child");
			groupData.clear();
			childData.clear();
			groupData.addAll(tmpGroupData);
			childData.addAll(tmpChildData);
			adapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * msg.what is used as a view id looked up in the activity, and msg.obj as a local image path.
	 * setUserPhoto sends a user id as what, so only a view whose id equals that user id is
	 * updated. Messages whose view is not found or whose path is null are dropped.
	 */
	@SuppressLint("HandlerLeak")
	private Handler ivHandler = new Handler() {
		public void handleMessage(Message msg) {
			ImageView iv = (ImageView) CommuFragment.this.getActivity().findViewById(
					msg.what);
			if (iv != null && msg.obj != null) {
				iv.setBackgroundResource(0);
				Bitmap bitmap = BitmapFactory
						.decodeFile(String.valueOf(msg.obj));
				iv.setImageBitmap(bitmap);
				iv.setTag(msg.obj);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.commu_view, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 注册广播接收器
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CF_RECEIVER");
		// Registered on the activity with this receiver object, which onDestroy unregisters; only
		// broadcasts with exactly this action string reach it.
		CommuFragment.this.getActivity().registerReceiver(receiver, intentFilter);

		init();
		InitControl();
		InitViewPager();
		InitRadioGroup();
		// The recent page needs view1 and the radio group; the broadcast and request 310 reload it.
		InitRecentView();
		InitRecentData();
		// InitAllView uses view2 from InitViewPager and starts the contacts request.
		InitAllView();

		// 若存在，则不会下载文件，直接跳过
		if (!new File(ComUtil.USER_PHOTO_PATH + Global.userLoginInfo.getUserId()).exists()) {
			// The URL is the media address, then the logo folder, then "72/", then the file name,
			// the same layout setUserPhoto builds for other users.
			getUserPhoto(Global.mediaAddr + Global.userLoginInfo.getLogoUrl()
					+ "72/" + Global.userLoginInfo.getcPhotoFileName());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CommuFragment.this.getActivity().unregisterReceiver(receiver);
	}

	private void init() {
		ComUtil.initPath();
	}

	private void InitControl() {
		
		// These views are looked up through the activity rather than the fragment's own root,
		// which works once the fragment layout is attached in onActivityCreated.
		btnRight = (Button) CommuFragment.this.getActivity().findViewById(R.id.user_btn_right);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommuFragment.this.getActivity(),
						CommuUserSelectedActivity.class);
				CommuFragment.this.getActivity().startActivity(intent);
			}
		});
		rlCover = (RelativeLayout) CommuFragment.this.getActivity().findViewById(R.id.rlCover);
		// Returning true consumes every touch, so taps do not reach the views under the cover
		// while it is visible.
		rlCover.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		btnMsgLogin = (Button) CommuFragment.this.getActivity().findViewById(R.id.btnMsgLogin);
		btnMsgLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});
	}

	private void InitViewPager() {
		mPager = (ViewPager) CommuFragment.this.getActivity().findViewById(R.id.mPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = CommuFragment.this.getActivity().getLayoutInflater();
		view2 = mInflater.inflate(R.layout.commu_all_contact_view, null);
		view1 = mInflater.inflate(R.layout.commu_recent_contact_view, null);
		// view1 (recent) is page 0 and view2 (all contacts) is page 1, matching radio0 and radio1
		// and the indexes used in InitRecentData and MyOnPageChangeListener.
		listViews.add(view1);
		listViews.add(view2);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void InitRadioGroup() {
		radioGroup1 = (RadioGroup) CommuFragment.this.getActivity().findViewById(
				R.id.radioGroup2);
		radio0 = (RadioButton) CommuFragment.this.getActivity().findViewById(R.id.radioCommu0);
		radio1 = (RadioButton) CommuFragment.this.getActivity().findViewById(R.id.radioCommu1);
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// A checked id matching neither button keeps page 0.
						int pageIndex = 0;
						if (checkedId == radio0.getId()) {
							pageIndex = 0;
						} else if (checkedId == radio1.getId()) {
							pageIndex = 1;
						}
						mPager.setCurrentItem(pageIndex);
					}
				});
	}

	private void InitRecentView() {
		recentAdapter = new CommuRecentContactAdapter(CommuFragment.this.getActivity());
		listViewRecent = (ListView) view1.findViewById(R.id.listViewRecent);
		TextView emptyView = new TextView(CommuFragment.this.getActivity());
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("您还没有最近联系人");
		listViewRecent.setEmptyView(emptyView);
		listViewRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Prefixing "" turns a null value into the text "null" instead of throwing. When a
				// trailing comma is cut from the id, one character is also cut from the end of the
				// name. Names longer than 7 characters keep their first 7 plus "...", e.g.
				// "ABCDEFGHI" becomes "ABCDEFG...".
				String conID = "" + recentContacts.get(position).getConID();
				String conName = "" + recentContacts.get(position).getConName();
				String photoUrl = "" + recentContacts.get(position).getConPhoto();

				// 去掉右侧的逗号
				if (conID.endsWith(",")) {
					conID = conID.substring(0, conID.length() - 1);
					conName = conName.substring(0, conName.length() - 1);
				}
				if (conName.length() > 7) {
					conName = conName.substring(0, 7) + "...";
				}


			}
		});
	}

	private void InitRecentData() {
		// recentContacts is replaced by a fresh list on each call, so the click listener indexes
		// the same list the adapter shows. When it is empty, checking radio1 also fires the group
		// listener, which moves the pager to page 1 as well.
		recentContacts = RecentDAO.getRecentContact();
		recentAdapter.setData(recentContacts);
		listViewRecent.setAdapter(recentAdapter);
		recentAdapter.notifyDataSetChanged();
		if (recentContacts.size() <= 0) {
			radioGroup1.check(radio1.getId());
			mPager.setCurrentItem(1);
		}
	}

	private void InitAllView() {
		adapter = new CommuAllCantactAdapter(CommuFragment.this, groupData, childData);
		elUser = (ExpandableListView) view2.findViewById(R.id.el_user);
		elUser.setAdapter(adapter);
		// doInitData only starts an asynchronous request; the lists are filled later by
		// userHandler.
		doInitData();
		elUser.expandGroup(0);
		elUser.setDividerHeight(1);

		// 当点击次级列表时产生的事件
		elUser.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
				// Reads the same fields for the tapped user with the same comma and 7-character
				// rules as the recent list. Returning false leaves the click to the list's default
				// handling.
				String iUserID = ""
						+ groupData.get(groupPosition).getRows()
								.get(childPosition).getiUserID();
				String userName = ""
						+ groupData.get(groupPosition).getRows()
								.get(childPosition).getcUserChiName();
				String photoUrl = Global.mediaAddr
						+ groupData.get(groupPosition).getRows()
								.get(childPosition).getcPhotoUrl()
						+ "72/"
						+ groupData.get(groupPosition).getRows()
								.get(childPosition).getcPhotoFileName();

				// 去掉右侧的逗号
				if (iUserID.endsWith(",")) {
					iUserID = iUserID.substring(0, iUserID.length() - 1);
					userName = userName.substring(0, userName.length() - 1);
				}
				if (userName.length() > 7) {
					userName = userName.substring(0, 7) + "...";
				}

				return false;
			}
		});
	}

	private void doInitData() {
		// The query adds the session id, plus the time and hash from a new RequestParams, and asks
		// for up to 2000 rows on page 1 in one request.
		RequestParams params = new RequestParams();
		String action = ComUtil.USER_DATA_URL;
		action += "&Session=" + Global.sessionId;
		action += "&Time=" + params.getTime();
		action += "&Hash=" + params.getHash();
		action += "&rows=" + 2000 + "&page=" + 1;

		DcnHttpConnection.AsyncHttpGetStr(action,
				new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

					@Override
					public void onDone(String result) {
						Log.i("jjjjjjj", result);
						JSUser su = new Gson().fromJson(result, JSUser.class);
						// A non-zero result is a server error passed to CheckError; 0 means
						// su.getRows() holds the groups, and child is built so that index i pairs
						// with group i.
						if (su.getResult() != 0) {
							CheckError.handleSvrErrorCode(CommuFragment.this.getActivity(),
									su.getResult(), su.getMsg());
						} else {
							List<JSUser.Group> group = su.getRows();
							List<List<JSUser.Group.User>> child = new ArrayList<List<JSUser.Group.User>>();
							for (JSUser.Group g : group) {
								child.add(g.getRows());
							}
							// The lists go to userHandler rather than being changed here, so the
							// adapter is updated on the handler's thread.
							Message msg = userHandler.obtainMessage();
							msg.what = 1;
							Map<String, Object> tmpData = new HashMap<String, Object>();
							tmpData.put("group", group);
							tmpData.put("child", child);
							msg.obj = tmpData;
							userHandler.sendMessage(msg);
						}
					}

					@Override
					public void onError(int errorCode, Exception e) {
						CheckError.handleExceptionError(CommuFragment.this.getActivity(), errorCode, e);

					}
				});
	}

	/**
	 * Downloads one user's "72/" photo, after URL-decoding the address as UTF-8, to
	 * USER_PHOTO_PATH plus the user id. On success it runs ThumbUtil.compress on the file and
	 * sends the path to ivHandler with the user id as what. A download that reports false does
	 * nothing; errors go to CheckError.
	 */
	public void setUserPhoto(final JSUser.Group.User user) {
		try {
			DcnHttpConnection.AsyncHttpDownFile(URLDecoder.decode(
					Global.mediaAddr + user.getcPhotoUrl() + "72/"
							+ user.getcPhotoFileName(), "UTF-8"),
					ComUtil.USER_PHOTO_PATH + user.getiUserID(), false,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {

						@Override
						public void onDone(boolean bOK) {
							if (bOK) {
								// download OK, set photo now
								String file = ComUtil.USER_PHOTO_PATH
										+ user.getiUserID();
								ThumbUtil.compress(file,
										CommuFragment.this.getActivity(),
										null);
								Message msg = ivHandler.obtainMessage();
								msg.what = user.getiUserID();
								msg.obj = file;
								ivHandler.sendMessage(msg);
							}
						}

						@Override
						public void onError(int errorCode, Exception e) {
							CheckError.handleExceptionError(CommuFragment.this
									.getActivity(), errorCode, e);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves a fixed list of views that are already inflated. instantiateItem adds the view at the
	 * position to the pager and returns that same view as its key, which is why isViewFromObject
	 * compares by identity; destroyItem removes it again.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int index) {
			// Checking a button fires the radio group listener, which calls setCurrentItem for the
			// page already shown.
			switch (index) {
			case 0:
				radioGroup1.check(radio0.getId());
				break;
			case 1:
				radioGroup1.check(radio1.getId());
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 310 reloads the recent list from storage when the started activity returns.
		if (requestCode == 310) {
			InitRecentData();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Saves the logged-in user's photo under Global.iUserID. The download result and any error
	 * are ignored.
	 */
	private void getUserPhoto(String photoUrl) {
		try {
			DcnHttpConnection.AsyncHttpDownFile(URLDecoder.decode(photoUrl,
					"UTF-8"),
					ComUtil.USER_PHOTO_PATH + Global.iUserID, false,
					new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {

						@Override
						public void onDone(boolean bOK) {

						}

						@Override
						public void onError(int tag, Exception e) {

						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden && !isConflict) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!hidden) {
		}
		// The cast requires the host activity to be an IndexActivity; when its conflict flag is
		// set, the cover is shown.
		if (((IndexActivity) getActivity()).isConflict) {
			openCover();
			return;
		}
	}

	/**
	 * Both cover methods do nothing until InitControl has found rlCover.
	 */
	public void openCover() {
		if(rlCover!=null)
			rlCover.setVisibility(View.VISIBLE);
	}

	public void closeCover() {
		// INVISIBLE hides the cover but keeps its layout space.
		if(rlCover!=null)
			rlCover.setVisibility(View.INVISIBLE);
	}

	/**
	 * On each broadcast it reloads the recent list, then vibrates once: 0 ms wait, 200 ms on, 100
	 * ms off, 200 ms on, with -1 meaning no repeat.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			InitRecentData();

			vibrator = (Vibrator) CommuFragment.this.getActivity().getSystemService(
					Context.VIBRATOR_SERVICE);
			long[] pattern = { 0, 200, 100, 200 }; // OFF/ON/OFF/ON
			vibrator.vibrate(pattern, -1); // -1 表示不重复
		}
	}
	
	
}
