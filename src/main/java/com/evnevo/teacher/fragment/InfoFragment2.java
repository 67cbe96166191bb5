/*
 * Builds a messages screen for a teacher with two lists: fixed menu rows whose badges and previews
 * come from a local message store, and instant-messaging conversations. On activity creation it
 * finds the views, creates the three presenters and asks for conversations. It then builds the
 * menu rows for the current Global.teacherType, registers a broadcast receiver and fetches the
 * user directory. Each broadcast reads one or all menu entries back from MsgServiceDAO and redraws
 * the matching row through its stored view holder. The presenters call back through the
 * ConversationView, FriendshipMessageView and GroupManageMessageView methods, which edit
 * conversationList, keep it sorted and redraw it.
 */
package com.evnevo.teacher.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.DaiShenPiActivity;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.GonggaoTongzhiActivity;
import com.evnevo.teacher.IndexActivity;
import com.evnevo.teacher.R;
import com.evnevo.teacher.TeacherZhuyiActivity;
import com.evnevo.teacher.TongxunluActivity;
import com.evnevo.teacher.YouerShenpiActivity;
import com.evnevo.teacher.adapter.TuisongMsgAdapter;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.im.FriendInfo;
import com.evnevo.teacher.im.adapters.ConversationAdapter;
import com.evnevo.teacher.im.model.Conversation;
import com.evnevo.teacher.im.model.CustomMessage;
import com.evnevo.teacher.im.model.FriendshipConversation;
import com.evnevo.teacher.im.model.GroupManageConversation;
import com.evnevo.teacher.im.model.MessageFactory;
import com.evnevo.teacher.im.model.NomalConversation;
import com.evnevo.teacher.model.JSUser;
import com.evnevo.teacher.model.MenuInfo;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.NoScrollListView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.tencent.imsdk.ext.sns.TIMFriendFutureItem;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.tencent.qcloud.presentation.viewfeatures.FriendshipMessageView;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the view for all three presenters, each built with this instance, so their results
 * arrive through the interface methods below.
 */
public class InfoFragment2 extends MyBaseFragment implements ConversationView, FriendshipMessageView, GroupManageMessageView {
    private MsgReceiver receiver;
    private NoScrollListView lv_menulist;
    private NoScrollListView listView;
    private TuisongMsgAdapter tuisongmsgAdapter;
    protected boolean hidden;
    private ConversationAdapter adapter;
    private List<String> groupList;
    private ConversationPresenter presenter;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private GroupManagerPresenter groupManagerPresenter;
    private FriendshipConversation friendshipConversation;
    private GroupManageConversation groupManageConversation;
    private TextView tv_title;
    private View layout_txl;

    /**
     * Static, so the eight base rows outlive any one fragment instance; indexes 0 to 7 here are
     * the fixed positions used by getdatafromsql and the broadcast handlers.
     */
    public static List<MenuInfo> menulist = new ArrayList();
    /**
     * Static holders that updateonemenu reads by shown position; setmsgdataforshow empties it
     * whenever the shown rows are rebuilt.
     */
    public static List<TuisongMsgAdapter.ViewHolder> viewholderlist = new ArrayList();
    /**
     * Rows handed to TuisongMsgAdapter: all of menulist for teacher type 3, five new items for
     * type 2, and none for any other type.
     */
    private ArrayList<MenuInfo> menulist_show = new ArrayList();

    /**
     * Passed to ConversationAdapter in init; each change below is followed by a sort and
     * notifyDataSetChanged, either directly or through refresh.
     */
    private List<Conversation> conversationList = new LinkedList<Conversation>();

    private View mLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mLayout because setAllViewById looks up the toolbar title and the menu list
        // inside it.
        mLayout = (ViewGroup) inflater.inflate(R.layout.info2_view, container, false);

        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The steps run in this order because setAllEvent uses tv_title and lv_menulist found by
        // setAllViewById, and doInitData ends in refresh, which needs the adapter made in init.
        super.onActivityCreated(savedInstanceState);

        init();

        setAllViewById();
        setAllEvent();
        doInitData();
    }

    private void init() {
        // Looked up through the activity rather than mLayout; by onActivityCreated the fragment
        // view is attached, so the lookup can find it there.
        listView = (NoScrollListView) getActivity().findViewById(R.id.list);
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes conversationList directly, so the list must still be in the
                // order the adapter last drew.
                conversationList.get(position).navToDetail(getActivity());
                //打开群管理消息列表后重新获取群管理最新消息
                if (conversationList.get(position) instanceof GroupManageConversation){
                    groupManagerPresenter.getGroupManageLastMessage();
                }
            }
        });
        // The friendship and group presenters are built before getConversation because initView,
        // its callback, calls both of them.
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        groupManagerPresenter = new GroupManagerPresenter(this);
        presenter = new ConversationPresenter(this);
        // The conversations come back through initView.
        presenter.getConversation();

        // A long press on a conversation row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        adapter.notifyDataSetChanged();
    }

    private void setAllViewById() {

        tv_title = (TextView) mLayout.findViewById(R.id.tv_toolbarcenter_li);
        lv_menulist = (NoScrollListView) mLayout.findViewById(R.id.lv_menu);

    }

    private void setAllEvent() {
        regReceiver();

        settoolbar();
        setmsgdata();
    }

    /**
     * Binds row clicks by shown position, so each case number must match the order
     * setmsgdataforshow uses for the same teacher type; any type other than 2 or 3 gets no
     * listener.
     */
    private void setMenulistListenerByType(int teacherType) {
        if (teacherType == 3) {
            lv_menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the eight menulist rows: 0 opens TongxunluActivity, 1 to 3
                    // open DaiShenPiActivity with index 0, 1 and 2, 4 and 5 need a class, 6 opens
                    // GonggaoTongzhiActivity and 7 switches the host tab.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(getActivity(), TongxunluActivity.class);
                            getActivity().startActivity(intent);

                            break;
                        case 1:
                            intent = new Intent(getActivity(), DaiShenPiActivity.class);
                            intent.putExtra("index", 0);
                            getActivity().startActivity(intent);

                            break;
                        case 2:
                            intent = new Intent(getActivity(), DaiShenPiActivity.class);
                            intent.putExtra("index", 1);
                            getActivity().startActivity(intent);

                            break;
                        case 3:
                            intent = new Intent(getActivity(), DaiShenPiActivity.class);
                            intent.putExtra("index", 2);
                            getActivity().startActivity(intent);

                            break;
                        case 4:
                            // With no class in Global.studentDataList, a toast is shown and
                            // nothing opens.
                            if (Global.studentDataList == null || Global.studentDataList.size() == 0) {
                                Toast.makeText(getActivity(), "您还未有能管理的班级", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Sets the shared class choice in KinderGartenFragment to the first
                            // class while it is still unset (id 0, index -1), so the opened screen
                            // has a class; a choice made earlier is kept.
                            if (KinderGartenFragment.classid == 0)
                                KinderGartenFragment.classid = Global.studentDataList.get(0).getiClassID();
                            if (KinderGartenFragment.classindex == -1)
                                KinderGartenFragment.classindex = 0;

                            intent = new Intent(getActivity(), YouerShenpiActivity.class);
                            getActivity().startActivity(intent);

                            break;
                        case 5:
                            if (Global.studentDataList == null || Global.studentDataList.size() == 0) {
                                Toast.makeText(getActivity(), "您还未有能管理的班级", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (KinderGartenFragment.classid == 0)
                                KinderGartenFragment.classid = Global.studentDataList.get(0).getiClassID();
                            if (KinderGartenFragment.classindex == -1)
                                KinderGartenFragment.classindex = 0;

                            intent = new Intent(getActivity(), TeacherZhuyiActivity.class);
                            startActivity(intent);

                            break;
                        case 6:
                            intent = new Intent(getActivity(), GonggaoTongzhiActivity.class);
                            getActivity().startActivity(intent);

                            break;
                        case 7:
                            ((IndexActivity) getActivity()).setRadioButton(3);
                            break;
                    }
                }
            });
        } else if (teacherType == 2) {
            lv_menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type 2 has five shown rows: 0 TongxunluActivity, 1 YouerShenpiActivity, 2
                    // TeacherZhuyiActivity, 3 GonggaoTongzhiActivity and 4 host tab 3.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(getActivity(), TongxunluActivity.class);
                            getActivity().startActivity(intent);

                            break;
                        case 1:
                            if (Global.studentDataList == null || Global.studentDataList.size() == 0) {
                                Toast.makeText(getActivity(), "您还未有能管理的班级", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (KinderGartenFragment.classid == 0)
                                KinderGartenFragment.classid = Global.studentDataList.get(0).getiClassID();
                            if (KinderGartenFragment.classindex == -1)
                                KinderGartenFragment.classindex = 0;

                            intent = new Intent(getActivity(), YouerShenpiActivity.class);
                            getActivity().startActivity(intent);

                            break;
                        case 2:
                            if (Global.studentDataList == null || Global.studentDataList.size() == 0) {
                                Toast.makeText(getActivity(), "您还未有能管理的班级", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            if (KinderGartenFragment.classid == 0)
                                KinderGartenFragment.classid = Global.studentDataList.get(0).getiClassID();
                            if (KinderGartenFragment.classindex == -1)
                                KinderGartenFragment.classindex = 0;

                            intent = new Intent(getActivity(), TeacherZhuyiActivity.class);
                            startActivity(intent);

                            break;
                        case 3:
                            // An empty class list also blocks this row, but the class choice is
                            // not defaulted here as it is in cases 1 and 2.
                            if (Global.studentDataList == null || Global.studentDataList.size() == 0) {
                                Toast.makeText(getActivity(), "您还未有能管理的班级", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            intent = new Intent(getActivity(), GonggaoTongzhiActivity.class);
                            getActivity().startActivity(intent);

                            break;
                        case 4:
                            ((IndexActivity) getActivity()).setRadioButton(3);
                            break;
                    }
                }
            });
        }
    }

    private void settoolbar() {
        tv_title.setText("最新消息");
    }

    /**
     * 关联数据
     */
    private void setmsgdata() {
        // menulist and viewholderlist are static and outlive this fragment, so the eight base
        // items are seeded only once. Later calls rebuild the shown rows too: this fragment's list
        // is new and has no adapter yet. (Rebuilding only when the last user id equalled the
        // current one left the menu empty for another user of the same teacher type.)
        if (menulist.size() == 0 && viewholderlist.size() == 0) {
            menulist.add(new MenuInfo(R.drawable.te43, "校园通讯录", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te53, "学习分享待审批", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te20, "公告通知待审批", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te33, "教师申请待审批", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te34, "幼儿申请待审批", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te27, "老师注意事项", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te19, "公告通知", "", "", 0));
            menulist.add(new MenuInfo(R.drawable.te11, "晨检信息", "", "", 0));
            // Runs after seeding because for type 3 it copies the rows from menulist.
            setmsgdataforshow();
            tuisongmsgAdapter = new TuisongMsgAdapter(menulist_show, getActivity());
            lv_menulist.setAdapter(tuisongmsgAdapter);
            setMenulistListenerByType(Global.teacherType);
        } else {
            // Both inner branches rebuild the shown rows, adapter and listener the same way; only
            // the seeding above depends on menulist being empty.
            if (Global.teacherType != Global.lastteacherType) {
                setmsgdataforshow();
                tuisongmsgAdapter = new TuisongMsgAdapter(menulist_show, getActivity());
                lv_menulist.setAdapter(tuisongmsgAdapter);
                setMenulistListenerByType(Global.teacherType);
            } else {
                    setmsgdataforshow();
                    tuisongmsgAdapter = new TuisongMsgAdapter(menulist_show, getActivity());
                    lv_menulist.setAdapter(tuisongmsgAdapter);
                    setMenulistListenerByType(Global.teacherType);
            }
        }
    }

    private void setmsgdataforshow() {
        // Clearing viewholderlist drops holders from an earlier list, so updateonemenu's positions
        // are not served by stale views.
        menulist_show.clear();
        viewholderlist.clear();

        if (Global.teacherType == 3) {
            // Adds the same MenuInfo objects, not copies, so values that getdatafromsql writes
            // through menulist also appear in these rows.
            for (MenuInfo info : menulist) {
                menulist_show.add(info);
            }
        } else if (Global.teacherType == 2) {
            // Type 2 shows new items that match menulist entries 0, 4, 5, 6 and 7, in that order,
            // at shown positions 0 to 4.
            menulist_show.add(new MenuInfo(R.drawable.te43, "校园通讯录", "", "", 0));
            menulist_show.add(new MenuInfo(R.drawable.te34, "幼儿申请待审批", "", "", 0));
            menulist_show.add(new MenuInfo(R.drawable.te27, "老师注意事项", "", "", 0));
            menulist_show.add(new MenuInfo(R.drawable.te19, "公告通知", "", "", 0));
            menulist_show.add(new MenuInfo(R.drawable.te11, "晨检信息", "", "", 0));
        }

    }

    /**
     * 注册广播
     */
    private void regReceiver() {
        // Registered on the host activity and removed in onDestroy through this field, so
        // registration spans the fragment's life.
        receiver = new MsgReceiver();

        IntentFilter myIntentFilter = new IntentFilter();

        // Each action has a branch in MsgReceiver.onReceive except record_RECEIVER, which matches
        // none and is ignored.
        myIntentFilter.addAction("android.intent.action.updateall_RECEIVER");
        myIntentFilter.addAction("android.intent.action.info_RECEIVER");
        myIntentFilter.addAction("android.intent.action.record_RECEIVER");
        myIntentFilter.addAction("android.intent.action.infoApproval_RECEIVER");
        myIntentFilter.addAction("android.intent.action.shareApproval_RECEIVER");
        myIntentFilter.addAction("android.intent.action.leaveApproval_RECEIVER");
        myIntentFilter.addAction("android.intent.action.leaveApproval_child_RECEIVER");

        //注册广播
        getActivity().registerReceiver(receiver, myIntentFilter);
    }

    /**
     * 从数据库读取单个menu的数据，写入menulist并更新View
     *
     * @param menu
     * @param position
     */
    private void getdatafromsql(String menu, int position) {
        // Reads the stored content, unread count and time for one message kind by its key, such as
        // "gonggaoinfo".
        MenuInfo stored = MsgServiceDAO.getParams(menu);
        // Position indexes the full static menulist, not menulist_show. For type 3 the shown list
        // holds the same objects, so updating menuItem also updates the row's data.
        MenuInfo menuItem = menulist.get(position);

        // Copies the stored values into the long-lived menulist item, so they carry over to later
        // fragment instances.
        menuItem.setContent(stored.getContent());
        menuItem.setCount_msg(stored.getCount_msg());
        menuItem.setTime(stored.getTime());
        // Turns the menulist index into a shown row. Type 3 uses the index as is. Type 2 subtracts
        // 3, so 6 (notices) becomes 3 and 4 (child approvals) becomes 1, which matches
        // setmsgdataforshow.
        if (Global.teacherType == 3) {
            updateonemenu(menuItem, position);
        } else if (Global.teacherType == 2) {
            updateonemenu(menuItem, (position - 3));
        }

    }

    /**
     * 加载所有table中的数据到View
     */
    private void getAllmenudatafromsql() {
        // Reloads only the kinds whose rows exist for the current type; type 2 shows just notices
        // and child approvals.
        if (Global.teacherType == 3) {
            //公告通知
            getdatafromsql("gonggaoinfo", 6);
            //公告通知待审批
            getdatafromsql("infoApproval", 2);
            //学习分享待审批
            getdatafromsql("shareApproval", 1);
            //教师申请待审批
            getdatafromsql("leaveApproval", 3);
            //幼儿申请待审批
            getdatafromsql("leaveApproval_child", 4);
        } else if (Global.teacherType == 2) {
            //公告通知
            getdatafromsql("gonggaoinfo", 6);
            //幼儿申请待审批
            getdatafromsql("leaveApproval_child", 4);
        }
    }

    /**
     * 更新单个menu的UI
     *
     * @param info
     * @param position
     */
    private void updateonemenu(MenuInfo info, int position) {
        // Relies on viewholderlist holding a holder at this shown index; an index past its size
        // throws IndexOutOfBoundsException.
        TuisongMsgAdapter.ViewHolder holder = viewholderlist.get(position);
        // A count above zero shows the number and the dot, for example 5 shows "5". Zero or less
        // hides both and blanks the text. INVISIBLE keeps the row's layout space where GONE would
        // not.
        if (info.getCount_msg() > 0) {
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.iv_dian.setVisibility(View.VISIBLE);
            holder.tv_count.setText(info.getCount_msg() + "");
        } else {
            holder.tv_count.setVisibility(View.INVISIBLE);
            holder.iv_dian.setVisibility(View.INVISIBLE);
            holder.tv_count.setText("");
        }
        holder.tv_content.setText(info.getContent());
        holder.tv_time.setText(info.getTime());
        // The time is written but kept hidden, so it never shows on the row.
        holder.tv_time.setVisibility(View.INVISIBLE);
    }

    private void doInitData() {
        // RequestParams supplies the Time and Hash query values sent along with the session id.
        RequestParams rp = new RequestParams();

        // Asks for page 1 with up to 1000 rows in a single request, so any users past that count
        // are not fetched.
        DcnHttpConnection.AsyncHttpGetStr(ComUtil.USER_DATA_URL + "&Session=" + Global.sessionId + "&Time=" + rp.getTime()
                        + "&Hash=" + rp.getHash() + "&rows=1000&page=1",
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {

                    // Errors are dropped: the friend map keeps whatever it held and no refresh
                    // runs.
                    @Override
                    public void onError(int code, Exception e) {
                    }

                    @Override
                    public void onDone(String s) {

                        JSUser ds = new Gson().fromJson(s, JSUser.class);

                        // A nonzero Result is a server error handed to CheckError with its
                        // message; zero means Rows holds the user groups.
                        if (ds.getResult() != 0) {
                            CheckError.handleSvrErrorCode(getActivity(), ds.getResult(), ds.getMsg());
                        } else {
                            List<JSUser.Group> groups = ds.getRows();
                            List childLists = new ArrayList();
                            for (JSUser.Group group : groups) {
                                childLists.add(group.getRows());
                                // 全部好友列表: the chat list and the chat screen show these names and photos.
                                for (JSUser.Group.User user : group.getRows()) {
                                    // Keyed by the user id as a string, so a later entry with the
                                    // same id replaces the earlier one. The photo path is
                                    // mediaAddr + cPhotoUrl + "72/" + file name, so a url part
                                    // "a/" and file "b.jpg" give mediaAddr + "a/72/b.jpg".
                                    Global.getIMFriendsInfo().put(user.getiUserID() + "", new FriendInfo(user.getcUserChiName(),
                                            Global.mediaAddr + user.getcPhotoUrl() + "72/" + user.getcPhotoFileName()));
                                }
                            }
                            // Redraws the conversation list so its rows can use the names and
                            // photos just stored.
                            refresh();
                        }
                    }
                });
    }

    /**
     * 创建一个自定义的广播接收器，并且写出处理的代码
     */
    private class MsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action maps to one message key and its fixed menulist index; updateall reloads
            // every kind for the current type.
            String action = intent.getAction();
            if (action.equals("android.intent.action.updateall_RECEIVER")) {
                getAllmenudatafromsql();
            } else if (action.equals("android.intent.action.info_RECEIVER")) {
                getdatafromsql("gonggaoinfo", 6);
            } else if (action.equals("android.intent.action.infoApproval_RECEIVER")) {
                getdatafromsql("infoApproval", 2);
            } else if (action.equals("android.intent.action.shareApproval_RECEIVER")) {
                getdatafromsql("shareApproval", 1);
            } else if (action.equals("android.intent.action.leaveApproval_RECEIVER")) {
                getdatafromsql("leaveApproval", 3);
            } else if (action.equals("android.intent.action.leaveApproval_child_RECEIVER")) {
                getdatafromsql("leaveApproval_child", 4);
            }
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-sorts and redraws the conversations each time the fragment returns to the foreground.
        refresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity the receiver was registered on in regReceiver.
        getActivity().unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void initView(List<TIMConversation> timConversations) {
        // Rebuilds the list from scratch: C2C and Group conversations become NomalConversation
        // rows and their peers go into groupList, while System conversations are left out.
        conversationList.clear();
        groupList = new ArrayList<>();
        for (TIMConversation item:timConversations){
            switch (item.getType()){
                case C2C:
                case Group:
                    conversationList.add(new NomalConversation(item));
                    groupList.add(item.getPeer());
                    break;
                case System:
                    break;

            }
        }

        //好友消息会话
        friendshipManagerPresenter.getFriendshipLastMessage();

        //群管理消息会话
        groupManagerPresenter.getGroupManageLastMessage();
        //这里先不刷新界面，前两个请求回来的时候去刷新界面
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message means only a redraw is needed.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        // A message in a System conversation only refreshes the group-management entry, through
        // onGetGroupManageLastMessage.
        if (message.getConversation().getType() == TIMConversationType.System){
            groupManagerPresenter.getGroupManageLastMessage();
            return;
        }
        // Custom messages leave the list unchanged.
        if (MessageFactory.getMessage(message) instanceof CustomMessage){
            return;
        }
        //主要处理新消息事件
        NomalConversation nomalConversation = new NomalConversation(message.getConversation());
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()){
            Conversation conversation = iterator.next();
            if (nomalConversation.equals(conversation)){
                nomalConversation = (NomalConversation ) conversation;
                iterator.remove();
                break;
            }
        }
        nomalConversation.setLastMessage(MessageFactory.getMessage(message));
        // Added back at the end; the sort then moves it to its place in Conversation order.
        conversationList.add(nomalConversation);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void updateFriendshipMessage() {
        //好友消息更新
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void removeConversation(String identify) {
        // Returns right after the removal, so the for-each never advances over the modified list;
        // only the first match is removed.
        for (Conversation conversation : conversationList){
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)){
                conversationList.remove(conversation);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : conversationList){
            // Redraws only when the changed group is shown; any other group causes no redraw.
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())){
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void refresh() {
        // Sorting here means every refresh draws conversationList in Conversation order.
        Collections.sort(conversationList);
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof IndexActivity){
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        // One friendship entry per fragment: it is created and added on the first callback, then
        // updated in place.
        if (friendshipConversation == null){
            friendshipConversation = new FriendshipConversation(message);
            conversationList.add(friendshipConversation);
        }else {
            friendshipConversation.setLastMessage(message);
        }
        friendshipConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> messages) {
        // A full friendship message result only asks again for the last message, which updates the
        // single entry above.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        // Same pattern for the single group-management entry: created on the first callback,
        // updated afterwards.
        if (groupManageConversation == null){
            groupManageConversation = new GroupManageConversation(message);
            conversationList.add(groupManageConversation);
        }else {
            groupManageConversation.setLastMessage(message);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> messages) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Only NomalConversation rows get the delete item with id 1; friendship and
        // group-management entries get an empty menu.
        Conversation nomalConversation = conversationList.get(info.position);
        if (nomalConversation instanceof NomalConversation) {
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Casts before the item id is checked; item id 1 is offered only for NomalConversation
        // rows.
        NomalConversation conversation = (NomalConversation) conversationList.get(info.position);
        if (item.getItemId() == 1) {
            // The row is removed only when the presenter reports the conversation deleted;
            // otherwise the list stays as it is.
            if (conversation != null && presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                conversationList.remove(conversation);
                adapter.notifyDataSetChanged();
            }
        }
        // Returns the superclass result rather than true, so the selection is not reported as
        // consumed here.
        return super.onContextItemSelected(item);
    }
}
