/*
 * Builds the My tab: a header with the logged-in user's photo, name, role and school, plus a menu
 * for attendance, password change, feedback, about, logout and cache clearing. Views are looked up
 * in onCreateView and the menu is filled in onActivityCreated. onStart redraws the header from
 * Global.userLoginInfo each time the fragment starts. The cache row is appended by onHiddenChanged
 * with the current size from getsize, and logout goes through pushUnbind, which always ends at the
 * login screen with the local login cleared, whatever the server replies.
 */
package com.evnevo.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.sql.SystemDAO;
import com.evnevo.teacher.util.KKSetImageUtils;
import com.evnevo.teacher.util.KK_DateCleanManager;
import com.evnevo.teacher.util.KKnavUtil;
import com.evnevo.teacher.util.MenulistUtil;
import com.evnevo.teacher.util.ShareMediaUtil;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

//我的页面

public class KK_infofragment extends Fragment {

    private ListView listView;
    private TextView name, job;
    private ImageView photo;
    private View personinfo;
    private Handler myhandler;
    /**
     * Created lazily on the first cache clear and reused on later ones.
     */
    protected AlertDialog waitdialog;
    private MenulistUtil menulistUtil;
    private TextView tvSchoolName;

    protected final int FIX_KING_NAME = 0;
    /**
     * Indexed by Global.teacherType minus one, so type 1 maps to the first entry and type 4 to the
     * last.
     */
    private String[] jobtype = new String[]{"家长", "老师", "校长", "未知"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_kk_info, null);
        listView = (ListView) view.findViewById(R.id.listview);
        name = (TextView) view.findViewById(R.id.name);
        personinfo = view.findViewById(R.id.personinfo);
        job = (TextView) view.findViewById(R.id.jobtype);
        photo = (ImageView) view.findViewById(R.id.photo);
        tvSchoolName = (TextView) view.findViewById(R.id.tvSchoolName);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myhandler = new Handler();
        new KKnavUtil(getActivity()).show(false, "我的", "");
        menulistUtil = new MenulistUtil(getActivity(), listView, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the add order below: the five fixed rows sit at 0 to 4, and the
                // cache row that onHiddenChanged appends after them sits at 5.
                switch (position) {
                    case 0://考勤
                        Intent intent = new Intent(getActivity(), AttenActivity.class);
                        startActivity(intent);
                        break;
                    case 1://修改密码
                        Intent intent1 = new Intent(getActivity(), EditPwdActivity.class);
                        // Started through the host activity rather than this fragment, so the
                        // result for request code 3001 goes to the activity's onActivityResult.
                        getActivity().startActivityForResult(intent1, 3001);
                        break;
                    case 2://意见反馈
                        Intent intent2 = new Intent(getActivity(), UserQueActivity.class);
                        getActivity().startActivity(intent2);
                        break;
                    case 3://关于
                        Intent intent3 = new Intent(getActivity(), KK_SystemAboutActivity.class);
                        getActivity().startActivity(intent3);
                        break;
                    case 4://注销登录
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("注销后将不再接收系统信息提醒！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The login flag is cleared before the server call, so it
                                        // stays false even if the logout request fails.
                                        Global.isSysLogin = false;
                                        pushUnbind();
                                    }
                                });
                        builder.create();
                        builder.show();
                        break;
                    case 5:
                    case 99://清除缓存
                        if (waitdialog == null) {
                            waitdialog = Global.showWaitDlg(getActivity(), "清除中...");
                        }
                        waitdialog.show();
                        // Deletes the shared image folder and the app's external cache directory,
                        // then re-adds the cache row so it shows the new size.
                        KK_DateCleanManager.deleteFolderFiles(new File(ShareMediaUtil.IMAGE_PATH_H), getActivity().getExternalCacheDir());
                        onHiddenChanged(false);
                        // The deletion runs synchronously within this click handler, so the wait
                        // dialog is dismissed in the same call.
                        waitdialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        menulistUtil.add(R.drawable.te12, "我的考勤", "", true, true);
        menulistUtil.add(R.drawable.te52, "修改密码", "", true, true);
        menulistUtil.add(R.drawable.te55, "意见反馈", "", true, false);
        menulistUtil.add(R.drawable.te21, "关于", "", true, false);
        menulistUtil.add(R.drawable.te44, "退出当前帐号", "", false, false);

        // Appends the cache row after the five fixed rows, which puts it at position 5.
        onHiddenChanged(false);
        menulistUtil.notifyDataChange();
        personinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), KK_PersonInfoActivity.class);
                // Started from the fragment with code FIX_PERSONINFO; onStart redraws the header
                // when the fragment starts again, so edits made there appear on return.
                startActivityForResult(intent, FIX_PERSONINFO);
            }
        });
    }

    /**
     * Request code used when opening the person-info screen.
     */
    protected int FIX_PERSONINFO = 100;

    private void showinfo() {
        // The photo URL is built from mediaAddr, then the logo URL, then the 72/ folder, then the
        // photo file name.
        new KKSetImageUtils(getActivity()).setBitmap(photo, Global.mediaAddr + Global.userLoginInfo.getLogoUrl()+"72/"+Global.userLoginInfo.getcPhotoFileName(), true);
        name.setText(Global.userLoginInfo.getUserName());
        // teacherType must be 1 to 4; any other value throws ArrayIndexOutOfBoundsException here.
        job.setText(jobtype[Global.teacherType - 1]);
        tvSchoolName.setText(Global.userLoginInfo.getKindName());
    }


    /**
     * 退出
     */
    private void pushUnbind() {
        // Posts the push channel and user IDs as form fields to the Logout action, signed with the
        // session id and a fresh time and hash.
        Map<String, String> map = new HashMap<String, String>();
        map.put("cBChannelID", Global.pushChannelId);
        map.put("cBUserID", Global.pushUserId);
        RequestParams param = new RequestParams();
        final String mURL = Global.serverAddr + "action=Logout" + "&Session=" + Global.sessionId +
                "&Time=" + param.getTime() + "&Hash=" + param.getHash();
        // Every outcome opens the login screen, clears the stored login with SystemDAO.userLogout
        // and finishes the host activity. That covers a transport error, result 0, any other
        // result, and a reply that cannot be parsed. Only result 0 adds a toast.
        DcnHttpConnection.AsyncHttpPostStr(mURL, map,
                new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
                    @Override
                    public void onError(int errorCode, Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                        SystemDAO.userLogout(getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onDone(String result) {
                        try {
                            Gson gson = new Gson();
                            JSResult res = gson.fromJson(result, JSResult.class);
                            if (res.getResult() == 0) {
                                Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                                SystemDAO.userLogout(getActivity());
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                                SystemDAO.userLogout(getActivity());
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                            SystemDAO.userLogout(getActivity());
                            getActivity().finish();
                        }

                    }
                });
    }

    /**
     * fragment隐藏和显示的时候调用的回调
     * 刷新缓存
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Acts only when the fragment becomes visible and after onActivityCreated has built the
        // menu; before that menulistUtil is null and the call does nothing.
        if (hidden == false) {
            if (menulistUtil != null) {
                menulistUtil.add(R.drawable.te32, "清除缓存", getsize(), false, false);
                menulistUtil.notifyDataChange();
            }

        }
    }

    /**
     * Adds the sizes of the shared image folder and the external cache directory and formats the
     * total with KK_DateCleanManager; any exception yields an empty string, so the row then shows
     * no size.
     */
    public String getsize() {
        String cachesize = "";
        try {
            long fileSize = 0;
            File file_bitmap = new File(ShareMediaUtil.IMAGE_PATH_H);
            fileSize += KK_DateCleanManager.getFolderSize(file_bitmap);
            File cacheDir = getActivity().getExternalCacheDir();
            fileSize += KK_DateCleanManager.getFolderSize(cacheDir);
            cachesize = KK_DateCleanManager.getFormatSize(fileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachesize;
    }

    @Override
    public void onStart() {
        // Runs showinfo before super.onStart, so the header is refreshed every time the fragment
        // starts, including on return from the person-info or password screens.
        showinfo();
        super.onStart();
    }
}
