/*
 * Shows a pull-to-refresh list of shared media in one of three modes, chosen by settype before the
 * activity is created: pending approval (UNCHECK), new items (NEWGROW) or collected items
 * (COLGROW). getGrowMedia fetches a page from the server's getShareList action. For NEWGROW it
 * saves the rows through MediaDAO and rereads the cache with getData; in the other modes it puts
 * the rows straight into shareMediaDataList, the list GrowNewAdapter draws. Offline, only getData
 * runs against the local cache. The public item methods collect, delete, approve or reject an item
 * through a server request and then update local state; others open viewers, share screens or
 * restart an upload.
 */
package com.evnevo.teacher.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dcn.commpv1.DcnParams.RequestParams;
import com.google.gson.Gson;
import com.evnevo.teacher.CheckError;
import com.evnevo.teacher.Const;
import com.evnevo.teacher.Global;
import com.evnevo.teacher.ImageViewActivity;
import com.evnevo.teacher.KK_PhotoList;
import com.evnevo.teacher.OpenSharePhoto;
import com.evnevo.teacher.R;
import com.evnevo.teacher.ShareMediaUserActivity;
import com.evnevo.teacher.VideoActivity;
import com.evnevo.teacher.adapter.GrowNewAdapter;
import com.evnevo.teacher.common.CommFunc;
import com.evnevo.teacher.common.MyBaseFragment;
import com.evnevo.teacher.model.JSMediaDownloaded;
import com.evnevo.teacher.model.JSMediaUnload;
import com.evnevo.teacher.common.JSResult;
import com.evnevo.teacher.model.JSShareMediaResult;
import com.evnevo.teacher.model.ShareMediaList;
import com.evnevo.teacher.model.SharePhotoList;
import com.evnevo.teacher.sql.MediaDAO;
import com.evnevo.teacher.sql.MsgServiceDAO;
import com.evnevo.teacher.util.ComUtil;
import com.evnevo.teacher.util.ShareMediaUtil;
import com.evnevo.teacher.util.ThumbUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnFileLoader;
import dcn.libs.HttpConnection.DcnHttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xs.Utils.MD5Util;

/**
 * Acts as the OpenSharePhoto callback for the adapter, which is built with this fragment and the
 * current mode.
 */
public class KKPassGrowFragment extends MyBaseFragment implements OpenSharePhoto{
	/**
	 * The mode constants are compared against type; only COLGROW changes the request, setting
	 * isCollection=1.
	 */
	public static final int NEWGROW = 1;
	public static final int COLGROW = 3;
	public static final int UNCHECK = 0;
	private PullToRefreshListView growptr;
	private GrowNewAdapter growAdapter;
	protected List<ShareMediaList> shareMediaDataList;
	/**
	 * mStartTime is reset to "" everywhere here and passed as the lower bound of the NEWGROW cache
	 * query.
	 */
	private String mStartTime = "";
	private String mEndTime = ""; // 最后一条的createtime
	/**
	 * mEndId and mStartId hold the iSharedID of the first and last row of the latest non-empty
	 * server page; pull-up sends mStartId as the page anchor.
	 */
	protected int mEndId;
	protected int mStartId;
	private DcnFileLoader dcnFileLoader;
	private View view;
	/**
	 * Must be set before onActivityCreated, because the adapter and the reject dialog are created
	 * from it there.
	 */
	private int type = UNCHECK;  //UNCHECK NEWGROW COLGROW
	/**
	 * Static, so the two-second click guard in uploadAgain is shared by every instance of this
	 * fragment.
	 */
	private static long lastClickTime;// 上次点击时间
    private AlertDialog rejectDialog;
    private EditText editTextReason;
    private Button btnSave;
	private Button btnCancel;
    /**
     * Used by uploadAgain without a null check, so setunloadlistener must be called before any
     * re-upload.
     */
    private UnLoadListPost unloadPostListener;
    
    public void settype(int type) {
        this.type = type;
    }
	
    public void setunloadlistener(UnLoadListPost unLoadListPost) {
        this.unloadPostListener = unLoadListPost;
    }

    /**
     * Single callback fired after uploadAgain has reset an item for uploading again.
     */
    interface UnLoadListPost {
        public void post();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	        @Nullable Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept so InitGrowingNew can find the list inside
		// it.
		view = inflater.inflate(R.layout.growing_col_view, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list object is created once and handed to the adapter, so later loads must change it
        // in place (clear/addAll/remove) rather than replace it.
        shareMediaDataList = new ArrayList<ShareMediaList>();
        dcnFileLoader = new DcnFileLoader(getActivity(), ShareMediaUtil.VOICE_PATH);
        InitGrowingNew();
        // The reject dialog exists only in UNCHECK mode; setCheck's reject branch depends on it.
        if (type==KKPassGrowFragment.UNCHECK) {
            InitRejectDialog();
        }
        mEndId = 0;
        mStartId = 0;
        mStartTime = "";
        mEndTime = "";
        // First load is a refresh: ciType 0 (replace) and getType 1 with ID 0, so the server
        // returns the newest page.
        getGrowMedia(0, 1, 0,0);
	}
	
	public void refresh() {
        mEndId = 0;
        mStartId = 0;
        mStartTime = "";
        mEndTime = "";
        getData(0);
	}
	
	private void InitGrowingNew() {
		growAdapter = new GrowNewAdapter(this,type);
		growAdapter.setData(shareMediaDataList);
		growptr = (PullToRefreshListView) view.findViewById(R.id.ptr_col);
		growptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down clears all paging bounds so both the server and the cache are read
				// from the top again.
				mEndId = 0;
				mStartId = 0;
				mStartTime = "";
                mEndTime = "";
				getGrowMedia(0, 1, 0,0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for getType 2 after mStartId, the last row of the previous page;
				// ciType 1 makes getData append instead of clearing.
				getGrowMedia(1, 2, mStartId,0);
			}

		});
		growptr.setAdapter(growAdapter);
	}

	/**
	 * ciType selects replace (0) or append (1) for getData; ciGetType is the server's type (1
	 * refresh, 2 more); id anchors the page.
	 */
	private void getGrowMedia(final int ciType, final int ciGetType, final int id,int rows) {
	    RequestParams params = new RequestParams();
		// Only collected mode asks the server for collected items; the other two modes send 0.
		int isCollection = (type == COLGROW) ? 1 : 0;
	    if (Global.status == Global.ClientStatus.csOnline) {
	        // page stays 1 on every request; paging relies on type and ID instead.
	        String u = Global.serverAddr + "action=getShareList" 
	                + "&Session=" + Global.sessionId 
	                + "&Time=" + params.getTime() 
	                + "&Hash=" + params.getHash() 
	                + "&isCollection=" + isCollection 
	                + "&page=" + "1" 
	                + "&WebType=" + "c"
	                + "&type=" + ciGetType 
	                + "&ID=" + id
	                + "&mine=true";
            if (Global.teacherType == 3) {
                u += "&UserType=3";
            }
	        // Pending mode reads 10 rows filtered by iStatus=1; the other modes read 30.
	        if (type == UNCHECK) {
				u += "&rows=" + "10";
				u += "&iStatus=1";
	        }else {
				u += "&rows=" + "30";
			}
	        DcnHttpConnection.AsyncHttpGetStr(u,  new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
	            @Override
	            public void onError(int errType, Exception ex) {
	            	 Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_LONG).show();
	                 // The refresh spinner must be stopped on failure too, or the list stays in
	                 // its refreshing state.
	                 growptr.onRefreshComplete();
	                 CheckError.handleExceptionError(getActivity(), errType, ex);
	            }
	            
	            @Override
	            public void onDone(String result) {
					try {
						Log.i("1111111111", result);
						JSShareMediaResult jsShareMediaResult = new Gson().fromJson(result,JSShareMediaResult.class);
						// A result of 0 is success; any other code is shown to the user and passed
						// to CheckError.
						if (jsShareMediaResult.getResult() == 0) {
							// For teacherType 3, a successful load resets the stored
							// "shareApproval" parameter and broadcasts shareApproval_RECEIVER so
							// listeners can react.
							if (Global.teacherType == 3) {
								MsgServiceDAO.resetParams("shareApproval");
								Intent intent = new Intent();
								intent.setAction("android.intent.action.shareApproval_RECEIVER");
								getActivity().sendBroadcast(intent);
							}
							// An empty page leaves the list, the bounds and the cache as they
							// were.
							if (jsShareMediaResult.getRows().size() > 0) {
								mEndId = jsShareMediaResult.getRows().get(0).getiSharedID();
								mStartId = jsShareMediaResult.getRows().get(jsShareMediaResult.getRows().size() - 1).getiSharedID();
								if (type==NEWGROW) {

					                // Rows are deleted before they are saved, so reloading a page
					                // replaces the cached copies instead of adding a second copy;
					                // getData then rebuilds the list from the cache.
					                MediaDAO.delGrowData(jsShareMediaResult.getRows());
                                    MediaDAO.saveDownLoadMedia(jsShareMediaResult.getRows());
                                    getData(ciType);
								}else {
								    // getType 1 is a refresh, so the old rows go; getType 2
								    // appends the next page after them.
								    if (ciGetType == 1) {//刷新
								        shareMediaDataList.clear();
								    }
                                    shareMediaDataList.addAll(jsShareMediaResult.getRows());
									growAdapter.notifyDataSetChanged();
								}
							}
						}
						else {
							 	growptr.onRefreshComplete();
	                            Global.showMsgDlg(getActivity(), jsShareMediaResult.getMsg());
	                            CheckError.handleSvrErrorCode(getActivity(), jsShareMediaResult.getResult(),
	                                    jsShareMediaResult.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Runs after success, server error and parse failure alike, so the spinner
						// always stops once a reply arrives.
						growptr.onRefreshComplete();
					}
	              }
	            });
		}else {
		    // Offline, NEWGROW and COLGROW fall back to the local cache; UNCHECK has no cache
		    // branch, so its list stays unchanged.
		    getData(ciType);
            growptr.onRefreshComplete();
		}
	}

	private void getData(int ciGetType) {
		// ciGetType 0 replaces the list and 1 appends to it; modes other than NEWGROW and COLGROW
		// do nothing here.
		if (type == NEWGROW) {
            // Starting over reads from the top: a reply that comes after a later refresh's must not
            // page on from the bound that refresh left.
            List<ShareMediaList> listMedia = MediaDAO.getNewGrow(mStartTime, ciGetType == 0 ? "" : mEndTime);
            if (listMedia.size() > 0) {
                // The last row's creation time becomes the bound for the next append, e.g. rows
                // ending at time T make the next pull-up read the cache from T.
                mEndTime = listMedia.get(listMedia.size() - 1).getdCreationDt();
			}
            if (ciGetType == 0) {
                if (!shareMediaDataList.isEmpty()) {
                    shareMediaDataList.clear();
                }
            }
            shareMediaDataList.addAll(listMedia);
            growAdapter.notifyDataSetChanged();
		} else if (type == COLGROW) {
			// Reads collected items after mEndId, then moves mEndId to the last item now in the
			// list so the next call continues from there.
			List<ShareMediaList> list = MediaDAO.getColGrow(mEndId);
			shareMediaDataList.addAll(list);
			if (shareMediaDataList != null && shareMediaDataList.size() > 0) {
				mEndId = shareMediaDataList.get(shareMediaDataList.size() - 1).getiSharedID();
			}
			// The adapter is told of the change on a posted message rather than immediately.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					growAdapter.notifyDataSetChanged();
				}
			});
		} 
	}

	@Override
	public void onDestroy() {
		// Closes the shared writable database from Global.myDBHelper if it is open when this
		// fragment is destroyed.
		SQLiteDatabase db = Global.myDBHelper.getWritableDatabase();
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
			Log.d(getTag(), "onDestroy");
			super.onDestroy();
		}
	}

    /**
     * Downloads the item's URL-decoded file to a path named by its iSharedID, then compresses it
     * and hands the path to ivHandler to fill the matching ImageView.
     */
    public void setMediaUserPhoto(final ShareMediaList shareMedia) {
        try {
            DcnHttpConnection.AsyncHttpDownFile(URLDecoder.decode(shareMedia.getcFileUrl(), "UTF-8"), ShareMediaUtil.IMAGE_PATH
                            + shareMedia.getiSharedID(), false, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseDownFile() {

                        @Override
                        public void onError(int errType, Exception ex) {
                            CheckError.handleExceptionError(getActivity(), errType, ex);
                        }

                        @Override
                        public void onDone(boolean result) {
                            if (result) {
                                final String destImagePath = ComUtil.IMAGE_PATH + shareMedia.getiSharedID();
                                ThumbUtil.compress(destImagePath, getActivity(), null);
                                Message msg = ivHandler.obtainMessage();
                                // 图片控件的id为123加分享id
                                msg.what = 123 + shareMedia.getiSharedID();
                                msg.obj = destImagePath;
                                ivHandler.sendMessage(msg);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
    }
	
	@SuppressLint("HandlerLeak")
	private Handler ivHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Looks the view up in the whole activity by the id from setMediaUserPhoto; nothing
			// happens if that view or the path is missing.
			ImageView imgTmp = (ImageView) getActivity().findViewById(msg.what);
			if (imgTmp != null) {
			    if (msg.obj == null) {
                    return;
                }
				// The placeholder background is cleared, and the path is stored as the tag with
				// the decoded bitmap.
				imgTmp.setBackgroundResource(0);
				Bitmap b = BitmapFactory.decodeFile(String.valueOf(msg.obj));
				imgTmp.setImageBitmap(b);
				imgTmp.setTag(msg.obj);
			}
		}
	};
	
	/**
	 * Toggles the item's collected state: isCollection 1 collects, 2 uncollects. The toast text is
	 * chosen from the state before the request.
	 */
	public void mediaCol(final ShareMediaList shareMedia,final int position) {
		final Boolean bCollection = shareMedia.getbCollection();
		final String toastMsg = bCollection ? "取消收藏成功" : "收藏成功";
		Map<String, String> params = new HashMap<String, String>();
		params.put("iSharedID", String.valueOf(shareMedia.getiSharedID()));
		params.put("isCollection", bCollection ? "2" : "1");
		RequestParams requestParams =new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "action=shareCollection" 
				+ "&Session=" + Global.sessionId 
				+ "&Time=" + requestParams.getTime() 
				+ "&Hash=" + requestParams.getHash(),params,  new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
					@Override
					public void onError(int errType, Exception ex) {
						CheckError.handleExceptionError(getActivity(), errType, ex);
						Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onDone(String result) {
						try {
							Log.i("123123", result);
							JSResult jsResult = new Gson().fromJson(result, JSResult.class);
							if (jsResult.getResult() != 0) {
								CheckError.handleSvrErrorCode(getActivity(), jsResult.getResult(),jsResult.getMsg());
								Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
							}else {
								Boolean newCollection = !bCollection;
								// On success the new state is written to the cache as the string
								// "true" or "false", and the list entry is flipped so the row
								// redraws.
								MediaDAO.colDownloadedMedia(shareMedia.getiSharedID(),String.valueOf(newCollection));
								shareMediaDataList.get(position).setbCollection(newCollection);
								growAdapter.notifyDataSetChanged();
								Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Deletes the share on the server, then removes it from the cache by local iID and from the
	 * list by position.
	 */
	public void mediaDel(final ShareMediaList shareMedia, final int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("iSharedID", String.valueOf(shareMedia.getiSharedID()));
		RequestParams requestParams =new RequestParams();
		DcnHttpConnection.AsyncHttpPostStr(Global.serverAddr + "action=delShare" 
				+ "&Session=" + Global.sessionId 
				+ "&Time=" + requestParams.getTime() 
				+ "&Hash=" + requestParams.getHash(),params,  new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			@Override
			public void onError(int errType, Exception ex) {
				CheckError.handleExceptionError(getActivity(), errType, ex);
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onDone(String result) {
				try {
					JSResult jsResult = new Gson().fromJson(result, JSResult.class);
					if (jsResult.getResult() != 0) {
						CheckError.handleSvrErrorCode(getActivity(), jsResult.getResult(),jsResult.getMsg());
						Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
					}else {
						MediaDAO.removeMedia(shareMedia.getiID());
						// position is the one captured when delete was pressed, so it must still
						// index the same item when the reply arrives.
						shareMediaDataList.remove(position);
						growAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}




    /**
     * Only shows a message; no request or cache change happens here.
     */
    public void unloadMediaCol(JSMediaUnload jsMediaUnload) {
        Global.showMsgDlg(getActivity(), "收藏成功");
    }

    public void downloadedMediaDel(JSMediaDownloaded jsMediaDownloaded) {
        // Removes the item from the cache by its iSharedID and reports success.
        MediaDAO.removeUnloadMedia(jsMediaDownloaded.getiSharedID());
        Global.showMsgDlg(getActivity(), "删除成功");
    }
    
    /**
     * Opens the item by iType: 2 image, 4 video, 3 voice; other types do nothing.
     */
    public void openNewMedia(final ShareMediaList data) {
        if (data.getiType() == 2) {//图片
            if (data.getiSharedID() == 0) {//上传中
                // While uploading, the full image comes from the local file; the preview is the
                // cached copy named by the MD5 of the media address with the "500/" path.
                String path = ComUtil.IMAGE_PATH + data.getcFileName();
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.putExtra("showImage", ShareMediaUtil.IMAGE_PATH_H
                        + MD5Util.createMD5(Global.mediaAddr + (data.getcFileUrl() + "500/" + data.getcFileName())));
                intent.putExtra("image", path);
                intent.putExtra("type", "http");
                getActivity().startActivity(intent);
            }else {
                String url = Global.mediaAddr + data.getcFileUrl() + data.getcFileName();
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.putExtra("image", url);
                intent.putExtra("type", "http");
                String path = MD5Util.createMD5(Global.mediaAddr + (data.getcFileUrl() + "500/" + data.getcFileName()));
                intent.putExtra("showImage", ShareMediaUtil.IMAGE_PATH_H + path);
                getActivity().startActivity(intent);
            }
            
        }else if (data.getiType() == 4) {//小视频
            // Videos are expected as "<cFileName>.3gp" under VIDEO_PATH.
            String name = ShareMediaUtil.VIDEO_PATH + data.getcFileName() + ".3gp";
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            intent.putExtra("filename", name);
            startActivity(intent);
        } else if (data.getiType() == 3) {//语音
            // A non-null return path is played at once; the callback also plays the file when it
            // later gives a non-null filename. Voice is played through VideoActivity.
            String fPath = dcnFileLoader.loadFile(Global.mediaAddr+data.getcFileUrl()+data.getcFileName(), new DcnFileLoader.OnFileDoneCallback() {
                public void refresh(String filename, String addition) {
                    if (filename != null) {
                        voicePlay(filename);
                    }
                }
            });
            if (fPath != null) {
                voicePlay(fPath);
            }
        }
    }

    public void refuseReason(final ShareMediaList shareMedia) {
        // Only a rejected item (status 4) shows its reason; other statuses are ignored.
        if (shareMedia.getiStatus() == 4) {//被驳回
            Global.showMsgDlg(getActivity(), shareMedia.getcReason());
        }
    }

    private void voicePlay(String filePath) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("filename", filePath);
        startActivity(intent);
    }

    public void mediaShare(final ShareMediaList shareMedia) {
        Intent intent = new Intent(getActivity(), ShareMediaUserActivity.class);
        intent.putExtra("iSharedID", shareMedia.getiSharedID());
        // The chosen users come back through onActivityResult with request code
        // Const.CMD_USER_SELECT.
        startActivityForResult(intent, Const.CMD_USER_SELECT);
    }
    
    public void weiboShare(ShareMediaList shareMedia) {
        // Joins each photo as url, field splitter, name, with a row splitter between photos, e.g.
        // two photos give "u1 F n1 R u2 F n2".
        StringBuilder names= new StringBuilder();
        for (int i = 0; i < shareMedia.getPhotoList().size(); i++) {
            SharePhotoList sharePhotoList = shareMedia.getPhotoList().get(i);
            if (names.length() > 0) {
                names.append(CommFunc.getRowSplitter());
            }
            names.append(sharePhotoList.getcFileUrl() + CommFunc.getFieldSplitter() + sharePhotoList.getcFileName());
        }
        getActivityManage().ToShareImageActivity(names.toString());
    }
    
    @SuppressLint("HandlerLeak")
	private Handler againHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Toast.makeText(getActivity(), "正在重新上传", Toast.LENGTH_SHORT).show();
            growAdapter.notifyDataSetChanged();
        };
    };

    public void uploadAgain(final ShareMediaList shareMedia, int position) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime is updated even when a click is ignored. With clicks at 0, 1500 and 3000
        // ms, only the first acts, because each later gap is 1500 ms.
        long spaceTime = currentTime - lastClickTime;
        lastClickTime = currentTime;
        // 快速点击控制
        if (spaceTime > 2000) {
            if (Global.status == Global.ClientStatus.csOnline) {
                // The cache row's fail flag is set to 0, and iSharedID 0 marks the item as
                // uploading, the same value openNewMedia treats as "uploading".
                MediaDAO.updateUnloadFail(shareMedia.getiID(),0);
                shareMediaDataList.get(position).setiSharedID(0);
                Message message = againHandler.obtainMessage();
                againHandler.sendMessage(message);
                // The listener is told after the item is reset so it can start posting the pending
                // uploads.
                unloadPostListener.post();
            }else {
                Toast.makeText(getActivity(), "网络已断开连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void openSharePhoto(SharePhotoList map, List<SharePhotoList> list,
            int position) {
        // Builds parallel name and path lists so KK_PhotoList can show every photo, starting at
        // position; the map argument is not used.
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).getcFileName());
            paths.add(list.get(i).getcFileUrl());
        }
        Intent intent = new Intent(getActivity(), KK_PhotoList.class);
        intent.putStringArrayListExtra("name", names);
        intent.putStringArrayListExtra("path", paths);
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    @Override
    public void openLocalSharePhoto(SharePhotoList map,List<SharePhotoList> list, int position) {
        // Local photos pass only file names as paths, with type 2.
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            paths.add(list.get(i).getcFileName());
        }
        Intent intent = new Intent(getActivity(), KK_PhotoList.class);
        intent.putStringArrayListExtra("path", paths);
        intent.putExtra("type", 2);
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }
    
    /**
     * Built once, and reused by every reject; setCheck rebinds the two buttons each time it opens
     * the dialog.
     */
    private void InitRejectDialog() {
        View layout = LayoutInflater.from(getActivity()).inflate(
                R.layout.reject_reason_view, null);
        rejectDialog = new AlertDialog.Builder(getActivity())
                .setView(layout)
                .create();
        editTextReason = (EditText) layout.findViewById(R.id.editTextReason);
        btnSave = (Button)layout.findViewById(R.id.button1);
        btnCancel = (Button)layout.findViewById(R.id.button2);
    }
    
    /**
     * iStatus 2 approves after a confirmation; any other value opens the reject dialog for a
     * reason.
     */
    public void setCheck(final int iStatus,final int iPosition,final int iSharedID) {
        // Approval asks for confirmation first and sends no reason.
        if (iStatus == 2) {//通过
            new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("确定要审批通过所选分享学习吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setShareCheck(iStatus, iPosition, iSharedID, null);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }else {//驳回
            // The listeners are replaced on every reject, so Save always submits the values
            // captured for this item.
            rejectDialog.show();
            btnSave.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The reason is trimmed before sending. The field is cleared on Save and on
                    // Cancel so the next reject starts empty.
                    setShareCheck(iStatus, iPosition, iSharedID, editTextReason.getText().toString().trim());
                    editTextReason.setText("");
                    rejectDialog.dismiss();
                }
            });
            
            btnCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    editTextReason.setText("");
                    rejectDialog.dismiss();
                }
            });
        }
    }
    
    /**
     * Sends the Approve action with the new iStatus. cRefusal is added only when a reason is
     * given, so approvals sent with null omit it.
     */
    public void setShareCheck(final int iStatus,final int iPosition,final int iSharedID,String reason) {

        final AlertDialog waitDialog = Global.showWaitDlg(getActivity(), "加载中");
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "Approve");
        params.put("iSharedID", String.valueOf(iSharedID));
        params.put("iStatus", String.valueOf(iStatus));
        if (reason != null) {
            params.put("cRefusal", reason);
        }
        RequestParams requestParams =new RequestParams();
        DcnHttpConnection.AsyncHttpPostStr(Global.webAddr + "CI/Ajax/DcCdSharedLearningManage.ashx?"
                +"&Session="+ Global.sessionId
                + "&Time=" + requestParams.getTime() 
                + "&Hash=" + requestParams.getHash(),params,  new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
            @Override
            public void onError(int errType, Exception ex) {
                CheckError.handleExceptionError(getActivity(), errType, ex);
                Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                waitDialog.dismiss();
            }
            
            @Override
            public void onDone(String result) {
                // The wait dialog is dismissed in both the error and done paths before the result
                // is handled.
                waitDialog.dismiss();
                JSResult jsResult = new Gson().fromJson(result, JSResult.class);
                if (jsResult.getResult() != 0) {
                    CheckError.handleSvrErrorCode(getActivity(), jsResult.getResult(),jsResult.getMsg());
                    Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_SHORT).show();
                }else {
                    // Only the adapter's view of the row is changed on success; the cache and list
                    // are not touched here.
                    growAdapter.selectstate(iStatus, iPosition);
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets iSharedID to -1 on the first item with this local iID; the loop stops at that match.
     */
    public void loadingwrong(int iID) {
        for (ShareMediaList shareMedia : shareMediaDataList) {
            if (shareMedia.getiID() == iID) {
                shareMedia.setiSharedID(-1);
                break;
            }
        }
    }

}
