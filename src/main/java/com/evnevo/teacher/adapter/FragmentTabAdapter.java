/*
 * Keeps exactly one fragment of a list visible in a container, driven by a RadioGroup. The
 * constructor adds fragment 0 and installs itself as the group's listener. onCheckedChanged maps
 * the checked id to a child position, and showTab then builds one transaction that hides the
 * current fragment and shows, or adds, the chosen one. currentTab is the only state kept between
 * calls, and it must always name the visible fragment.
 */
package com.evnevo.teacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Joins the buttons of a RadioGroup to a list of fragments in one container: button i shows
 * fragment i. Fragment 0 is added at once; the others are added the first time their button is
 * checked. Switching hides the current fragment and shows the new one (never replaces), so the
 * fragments keep their views and state and get onHiddenChanged.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * Starts at 0 because the constructor adds fragment 0, and that fragment is the one shown.
	 */
	private int currentTab = 0;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * Called after a switch, with the checked button and the index of the fragment now shown.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	/**
	 * Becomes the group's OnCheckedChangeListener, replacing any set before.
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// The list must not be empty, and its order must follow the order of the buttons inside
		// the group.
		ft.add(fragmentContentId, fragments.get(0));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The button's position among the group's children is the fragment index; an id that is
		// not a child (-1 after clearCheck) changes nothing.
		for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				if (onRgsExtraCheckedChangedListener != null) {
					// Runs even when the checked button's fragment was already shown, in which
					// case showTab returned without a change.
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				break;
			}
		}
	}

	private void showTab(int index) {
		// Checking the tab that is already showing builds no transaction.
		if (index == currentTab) {
			return;
		}
		Fragment fragment = fragments.get(index);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.hide(fragments.get(currentTab));
		// A fragment that is not added yet is added here on its first visit; every later visit
		// only shows it.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		// Updated right after the commit is requested; the transaction itself is carried out later
		// on the main thread.
		currentTab = index;
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}
}
