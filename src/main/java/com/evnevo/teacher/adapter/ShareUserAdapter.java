/*
 * Backs an expandable list in which each group row shows a name and check box, and each child row
 * shows a user's photo, name and check box. groupData and childData are parallel: childData.get(i)
 * holds the users of groupData.get(i). A click on either kind of check box writes the same state
 * to three places: the Group flag, each User flag and the host's checks map. It then calls
 * notifyDataSetChanged so that rows are redrawn from those flags. Child rows load a stored photo
 * file, or ask setUserPhoto to fetch one when the file is absent.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.ShareMediaUserActivity;
import com.evnevo.teacher.model.JSUser.Group;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.ThumbUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Two-level list of groups and their users, each with a check box. Checking a group checks all of
 * its users, and unchecking a user unchecks its group. The group flag, the user flags and
 * the host screen's checks are updated together.
 */
public class ShareUserAdapter extends BaseExpandableListAdapter {

    /**
     * Indexed by group position, and its order must match childData.
     */
    private List<Group> groupData;
    private List<List<Group.User>> childData;
    /**
     * Used to inflate rows; setUserPhoto here casts it to ShareMediaUserActivity.
     */
    public Context context;
    /** The host screen's selection map (ShareMediaUserActivity.checks or CommuUserSelectedActivity.checks). */
    protected Map<Group.User, Boolean> checks;

    /**
     * Holds a group row's views in the row's tag, so a recycled row skips findViewById.
     */
    static class GViewHolder {
        TextView groupname;
        CheckBox g_cb;
    }

    static class CViewHolder {
        ImageView user_header;
        TextView user_name;
        CheckBox c_cb;
    }

    /**
     * Shares the activity's own checks map, so selections made here are seen by the activity
     * without copying.
     */
    public ShareUserAdapter(ShareMediaUserActivity context, List<Group> groupData, List<List<Group.User>> childData) {// 构造函数
        this(context, context.checks, groupData, childData);
    }

    /** For another host screen (CommuUserAdapter), which then overrides setUserPhoto. */
    protected ShareUserAdapter(Context context, Map<Group.User, Boolean> checks, List<Group> groupData, List<List<Group.User>> childData) {
        // Only references are stored, so the adapter reads and writes the caller's lists and map
        // directly.
        this.context = context;
        this.checks = checks;
        this.groupData = groupData;
        this.childData = childData;
    }

    /** Asks the host screen to download the user's photo. */
    protected void setUserPhoto(Group.User user) {
        ((ShareMediaUserActivity) context).setUserPhoto(user);
    }

    public int getGroupCount() {
        return groupData.size();
    }

    public int getChildrenCount(int groupPosition) {
        // When the outer list is empty, every group counts as childless instead of being indexed;
        // otherwise groupPosition must be within childData.
        return childData.size() == 0 ? 0 : childData.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Gives null rather than indexing when childData is empty.
        return childData.size() == 0 ? null : childData.get(groupPosition)
                .get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids restart at 0 in each group, so the same id appears in several groups; hasStableIds
     * returning false keeps the list from relying on them.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GViewHolder gholder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.commu_user_g, parent, false);
            gholder = new GViewHolder();
            gholder.groupname = (TextView) convertView
                    .findViewById(R.id.groupname);
            gholder.g_cb = (CheckBox) convertView.findViewById(R.id.g_cb);
            convertView.setTag(gholder);
        } else {
            gholder = (GViewHolder) convertView.getTag();
        }
        Group group = groupData.get(groupPosition);
        // A focusable check box inside a list row takes the row's clicks; turning focus off lets
        // the row still expand and collapse while the box stays clickable.
        gholder.g_cb.setFocusable(false);
        gholder.g_cb.setClickable(true);
        // The drawable follows the model flag rather than the view's old state, because a recycled
        // row may still show another group's choice.
        if (group.isCheck()) {
            gholder.g_cb.setChecked(true);
            gholder.g_cb.setButtonDrawable(R.drawable.d10_2);
        } else {
            gholder.g_cb.setChecked(false);
            gholder.g_cb.setButtonDrawable(R.drawable.d10_1);
        }
        gholder.groupname.setText(group.getGroupName());
        // A new listener is attached on every bind, so it captures this row's groupPosition rather
        // than the one the recycled view last showed.
        gholder.g_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CheckBox cb = (CheckBox) v;
                // The CheckBox has already toggled itself before onClick runs, so isChecked is the
                // new state.
                if (cb.isChecked()) {
                    cb.setButtonDrawable(R.drawable.d10_2);
                    groupData.get(groupPosition).setCheck(true);
                    List<Group.User> userlist = childData.get(groupPosition);
                    for (int i = 0; i < userlist.size(); i++) {
                        // Both checks and the user's own flag are set, because
                        // getChildView draws from user.isCheck().
                        checks.put(userlist.get(i), true);
                        childData.get(groupPosition).get(i).setCheck(true);
                    }
                } else {
                    cb.setButtonDrawable(R.drawable.d10_1);
                    groupData.get(groupPosition).setCheck(false);
                    List<Group.User> userlist = childData.get(groupPosition);
                    for (int i = 0; i < userlist.size(); i++) {
                        checks.put(userlist.get(i), false);
                        childData.get(groupPosition).get(i).setCheck(false);
                    }
                }
                // Redraws the whole list so that child rows pick up the flags just set on each
                // user.
                ShareUserAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        CViewHolder cholder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.commu_user_d, parent, false);
            cholder = new CViewHolder();
            cholder.user_header = (ImageView) convertView
                    .findViewById(R.id.user_header);
            cholder.user_name = (TextView) convertView
                    .findViewById(R.id.user_name);
            cholder.c_cb = (CheckBox) convertView.findViewById(R.id.c_cb);
            convertView.setTag(cholder);
        } else {
            cholder = (CViewHolder) convertView.getTag();
        }
        final Group.User user = childData.get(groupPosition).get(childPosition);
        cholder.user_name.setText(user.getcUserChiName());
        // The image view's id is overwritten with the user's id on each bind, so a recycled row
        // carries the id of the user it now shows.
        cholder.user_header.setId(user.getiUserID());
        // Photos are stored as files named by user id; for example, user 42 is read from
        // USER_PHOTO_PATH followed by 42.
        File file = new File(ComUtil.USER_PHOTO_PATH + user.getiUserID());
        if (file.exists()) {
            Bitmap bm = ThumbUtil.getimage(ComUtil.USER_PHOTO_PATH + user.getiUserID());
            cholder.user_header.setImageBitmap(bm);
        } else {
            cholder.user_header.setImageResource(R.drawable.d10_3);
            cholder.user_header.setId(user.getiUserID());
            // While the file is missing, each bind shows the placeholder and asks for the photo
            // again.
            setUserPhoto(user);
        }
        cholder.c_cb.setFocusable(false);
        cholder.c_cb.setClickable(true);
        if (user.isCheck()) {
            cholder.c_cb.setChecked(true);
            cholder.c_cb.setButtonDrawable(R.drawable.d10_2);
        } else {
            cholder.c_cb.setChecked(false);
            cholder.c_cb.setButtonDrawable(R.drawable.d10_1);
        }
        cholder.c_cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                cb.setFocusable(true);
                if (cb.isChecked()) {
                    cb.setButtonDrawable(R.drawable.d10_2);
                    checks.put(user, true);
                    childData.get(groupPosition).get(childPosition).setCheck(true);
                    // The group becomes checked only when every user in it is checked. With three
                    // users of whom two were checked, checking the third sets it true.
                    boolean groupcheck = true;
                    for (Group.User u : childData.get(groupPosition)) {
                        if (!u.isCheck()) {
                            groupcheck = false;
                            break;
                        }
                    }
                    groupData.get(groupPosition).setCheck(groupcheck);
                } else {
                    cb.setButtonDrawable(R.drawable.d10_1);
                    checks.put(user, false);
                    // Unchecking any single user clears the group flag at once, with no need to
                    // scan the others.
                    groupData.get(groupPosition).setCheck(false);
                    childData.get(groupPosition).get(childPosition).setCheck(false);

                }
                ShareUserAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
