/*
 * Fragment for the kindergarten home screen: it inflates a grid of tiles, and each tap opens
 * another activity. It runs once onCreateView has stored the layout and onActivityCreated has
 * found the views, built the class chooser and set the title and class label. The list of classes
 * comes from Global.studentDataList. Picking a class in the dialog writes the public static
 * classid and classindex, and the class-course, live-list and student-rating tiles pass classid on
 * as the "iClassId" extra. onResume changes one tile's label according to Global.teacherType.
 */
package com.evnevo.teacher.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnevo.teacher.DaiShenPiActivity;
import com.evnevo.teacher.EduActivity;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.GonggaoTongzhiActivity;
import com.evnevo.teacher.KKUnWorkActivity;
import com.evnevo.teacher.MeitainKCActivity;
import com.evnevo.teacher.MeitianSPActivity;
import com.evnevo.teacher.PickupRecordActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.StudentManageActivity;
import com.evnevo.teacher.TCStudentActivity;
import com.evnevo.teacher.TeacherZhuyiActivity;
import com.evnevo.teacher.YouerShenpiActivity;
import com.evnevo.teacher.alilive.LiveListActivity;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.ClassList;

import java.util.ArrayList;
import java.util.List;

public class KinderGartenFragment extends MyBaseFragment implements View.OnClickListener {

	/**
	 * Id of the selected class, sent as "iClassId" by three tiles. It stays 0 until InitDialog
	 * finds at least one class.
	 */
	public static int classid = 0;
	/**
	 * Position of the selected class in Global.studentDataList. It is -1 until InitDialog finds a
	 * class, then 0, then whatever index the dialog picks.
	 */
	public static int classindex = -1;

	private ViewGroup mLayout;
	private View layout_changebanji, layout_zaixianqingjia, layout_gonggao,
			layout_shipu, layout_kecheng, layout_yuerdaquan, layout_banji,
			layout_dianming, layout_jiesongjilu, layout_teazhuyi,
			layout_huamingce, layout_youerqingjiashenpi, layout_bbzx,
			layout_jspf;
	private TextView tv_daishenpi, tv_youjiaodaquan,tv_classname,tvCover;
	private TextView tv_title;
	/**
	 * Stays null when no classes exist, which is why onClick checks it before show().
	 */
	private AlertDialog alert;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		mLayout = (ViewGroup) inflater.inflate(R.layout.kindergarten_view,
				container, false);
		return mLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before setAllEvent uses them, or the listener and text calls
		// would dereference null fields.
		setAllViewById();
		setAllEvent();
	}

	private void setAllViewById() {
		tv_title = (TextView) mLayout.findViewById(R.id.tv_toolbarcenter_li);
		tv_daishenpi = (TextView) mLayout.findViewById(R.id.tv_daishenpi);
		tv_youjiaodaquan = (TextView) mLayout
				.findViewById(R.id.tv_youxiaodaquan);
		tv_classname = (TextView) mLayout.findViewById(R.id.tv_banji_YEY);
		layout_zaixianqingjia = mLayout.findViewById(R.id.layout_QJ_YEY);
		layout_gonggao = mLayout.findViewById(R.id.layout_TZ_YEY);
		layout_shipu = mLayout.findViewById(R.id.layout_SP_YEY);
		layout_kecheng = mLayout.findViewById(R.id.layout_KC_YEY);
		layout_yuerdaquan = mLayout.findViewById(R.id.layout_DQ_YEY);
		layout_banji = mLayout.findViewById(R.id.layout_banji_YEY);
		layout_changebanji = mLayout.findViewById(R.id.layout_changebanji);
		layout_dianming = mLayout.findViewById(R.id.layout_dianming);
		layout_jiesongjilu = mLayout.findViewById(R.id.layout_jiesongjilu);
		layout_teazhuyi = mLayout.findViewById(R.id.layout_teazhuyi);
		layout_youerqingjiashenpi = mLayout
				.findViewById(R.id.layout_qingjiashenpi);
		layout_huamingce = mLayout.findViewById(R.id.layout_huamingce);
		layout_bbzx = mLayout.findViewById(R.id.layout_bbzx);
		layout_jspf = mLayout.findViewById(R.id.layout_jspf);

		// The cover is looked up in the host activity's view tree, not in mLayout, so that
		// activity's layout must contain R.id.tVKinder.
		tvCover = (TextView) getActivity().findViewById(R.id.tVKinder);
		// the cover swallows all touches so the views beneath it can't be used
		tvCover.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so nothing reaches the tiles under the
				// cover while it is visible.
				return true;
			}
		});
	}

	private void setAllEvent() {
		// InitDialog runs first; setClassname then sets the label again and also decides whether
		// the cover is shown.
		InitDialog();
		setTitle();
		setClassname();
		layout_zaixianqingjia.setOnClickListener(this);
		layout_banji.setOnClickListener(this);
		layout_gonggao.setOnClickListener(this);
		layout_shipu.setOnClickListener(this);
		layout_kecheng.setOnClickListener(this);
		layout_yuerdaquan.setOnClickListener(this);
		layout_changebanji.setOnClickListener(this);
		layout_dianming.setOnClickListener(this);
		layout_jiesongjilu.setOnClickListener(this);
		layout_teazhuyi.setOnClickListener(this);
		layout_youerqingjiashenpi.setOnClickListener(this);
		layout_huamingce.setOnClickListener(this);
		layout_bbzx.setOnClickListener(this);
		layout_jspf.setOnClickListener(this);
	}

	private void setTitle() {
		tv_title.setText("幼儿园");

	}

	private void setClassname() {
		// Clearing the label first keeps it blank when there are no classes or the first name is
		// null or empty.
		tv_classname.setText("");
		if (Global.studentDataList != null
				&& Global.studentDataList.size() > 0) {
			String className = Global.studentDataList.get(0).getcClassName();
			if (className != null && !className.equals("")) {
				tv_classname.setText(className);
			}
			// With classes present the cover is hidden, e.g. a list whose first class name is "A"
			// shows "A" and unlocks the tiles.
			tvCover.setVisibility(View.GONE);
		}else {
			tvCover.setVisibility(View.VISIBLE);
		}
	}

	private void InitDialog() {
		if (Global.studentDataList != null
				&& Global.studentDataList.size() > 0) {
			// These are parallel lists in studentDataList order. The dialog's chosen index picks
			// the name from classNames and the id from classIds at the same position.
			final List classNames = new ArrayList();
			final List classIds = new ArrayList();
			for (ClassList item : Global.studentDataList) {
				classNames.add(item.getcClassName());
				classIds.add(item.getiClassID());
			}
			tv_classname.setText((String) classNames.get(0));
			// Preselects the first class so the tiles that send iClassId have a value before the
			// dialog is ever opened.
			classid = (Integer) classIds.get(0);
			classindex = 0;

			// Names become an array in list order, so dialog position i matches classIds.get(i).
			String[] arrName = (String[]) classNames.toArray(new String[classNames.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("选择班级");
			// Item 0 starts checked to match the preselected first class. Picking index 1 sets the
			// label to the second name, classid to the second id and classindex to 1.
			builder.setSingleChoiceItems(arrName, 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int index) {
							tv_classname.setText((String) classNames.get(index));
							classid = (Integer) classIds.get(index);
							classindex = index;
							// No confirm button: the dialog closes as soon as a choice is tapped.
							alert.dismiss();
						}
					});
			alert = builder.create();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_QJ_YEY:
			// Type 3 opens the pending-approval screen and every other type opens the other
			// screen; onResume labels this tile to match.
			if (Global.teacherType==3) {
				startActivity(new Intent(getActivity(), DaiShenPiActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						KKUnWorkActivity.class));
			}

			break;
		case R.id.layout_TZ_YEY:
			startActivity(new Intent(getActivity(), GonggaoTongzhiActivity.class));
			break;
		case R.id.layout_SP_YEY:
			startActivity(new Intent(getActivity(), MeitianSPActivity.class));
			break;
		case R.id.layout_KC_YEY:
			intent = new Intent(getActivity(), MeitainKCActivity.class);
			// Sends the current classid, which is 0 when no class was ever found.
			intent.putExtra("iClassId", classid);
			startActivity(intent);
			break;
		case R.id.layout_DQ_YEY:
			startActivity(new Intent(getActivity(), EduActivity.class));
			break;
		case R.id.layout_changebanji:
			// With no classes there is no dialog, so the tap does nothing.
			if (alert != null) {
				alert.show();
			}
			break;
		case R.id.layout_jiesongjilu:
			startActivity(new Intent(getActivity(), PickupRecordActivity.class));
			break;
		case R.id.layout_teazhuyi:
			startActivity(new Intent(getActivity(), TeacherZhuyiActivity.class));
			break;
		case R.id.layout_qingjiashenpi:
			startActivity(new Intent(getActivity(), YouerShenpiActivity.class));
			break;
		case R.id.layout_huamingce:
			startActivity(new Intent(getActivity(), StudentManageActivity.class));
			break;
		case R.id.layout_bbzx:
			intent = new Intent(getActivity(), LiveListActivity.class);
			intent.putExtra("iClassId", classid);
			startActivity(intent);
			break;
		case R.id.layout_jspf:
			intent = new Intent(getActivity(), TCStudentActivity.class);
			intent.putExtra("iClassId", classid);
			startActivity(intent);
			break;
		case R.id.layout_dianming:
			startActivity(new Intent(getActivity(), com.evnevo.teacher.ClassRollToCallActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume. Only types 2 and 3 relabel the tile; any other value keeps the
		// text from the layout.
		switch (Global.teacherType) {
		case 2:
			tv_daishenpi.setText("在线请假");
			break;
		case 3:
			tv_daishenpi.setText("待审批");
			break;
		default:
			break;
		}
		super.onResume();
	}

}
