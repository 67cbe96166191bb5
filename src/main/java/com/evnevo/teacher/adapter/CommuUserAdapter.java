/*
 * Reuses ShareUserAdapter for CommuUserSelectedActivity. The constructor hands the activity's
 * checks map to the base adapter, and setUserPhoto forwards each photo request to that activity,
 * so selections and photos live on the screen.
 */
package com.evnevo.teacher.adapter;

import com.evnevo.teacher.CommuUserSelectedActivity;
import com.evnevo.teacher.model.JSUser.Group;

import java.util.List;

/**
 * The contact picker of CommuUserSelectedActivity: ShareUserAdapter's group / user check list,
 * with that screen's checks map and photo download.
 */
public class CommuUserAdapter extends ShareUserAdapter {
	private CommuUserSelectedActivity host;

	public CommuUserAdapter(CommuUserSelectedActivity context, List<Group> groupData, List<List<Group.User>> childData) {
		super(context, context.checks, groupData, childData);
		host = context;
	}

	@Override
	protected void setUserPhoto(Group.User user) {
		host.setUserPhoto(user);
	}
}
