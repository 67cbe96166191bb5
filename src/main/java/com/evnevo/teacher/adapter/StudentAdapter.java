/*
 * Fills a flat list with one row per student, showing photo, name, sex description and student
 * number from the list given to setData. Photos come from a DcnImageLoader that may return a
 * bitmap at once or later through a callback. The image view's tag holds the expected URL, so a
 * late result lands only on a row still showing that student.
 */
package com.evnevo.teacher.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.Global;
import com.evnevo.teacher.R;
import com.evnevo.teacher.StudentManageActivity;
import com.evnevo.teacher.model.JSStudentResult.StudentList;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;
import dcn.libs.HttpConnection.DcnImageLoader.OnImageCallback;

import java.net.URLDecoder;
import java.util.List;

public class StudentAdapter extends BaseAdapter {

	/**上下文对象*/
	private StudentManageActivity mContext;
	/**LayoutInflater*/
	private LayoutInflater mInflater;
	private List<StudentList> studentList;
	DcnImageLoader dcnImageLoader;

	public StudentAdapter(StudentManageActivity context){
		this.mContext=context;
		mInflater=LayoutInflater.from(mContext);
		// The loader is given the same directory that ComUtil uses for user photos.
		dcnImageLoader=new DcnImageLoader(mContext, ComUtil.USER_PHOTO_PATH, 150, 150, 1);

	}
	public int getCount(){
		// Reads studentList directly, so setData must be called before the adapter is attached to
		// a list.
		return studentList.size();
	}
	public Object getItem(int position){
		// Returns the index itself, not the StudentList at that index.
		return position;
	}
	public long getItemId(int position){
		return position;
	}
	/**
	 * Stores the reference only; the caller must call notifyDataSetChanged to redraw after
	 * replacing it.
	 */
	public void setData(List<StudentList> studentList){
		this.studentList=studentList;
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	public View getView(int position,View convertView,ViewGroup parent){
		ViewHolder v;
		if(convertView==null){
			v = new ViewHolder();
			convertView=mInflater.inflate(R.layout.student_item,null);
			v.imageViewPhoto=(ImageView)convertView.findViewById(R.id.imageView1);
			v.textViewName=(TextView)convertView.findViewById(R.id.textView5);
			v.textViewSex=(TextView)convertView.findViewById(R.id.textView6);
			v.textViewAddr=(TextView)convertView.findViewById(R.id.textView7);
			v.btnEdit=(Button)convertView.findViewById(R.id.button1);
			convertView.setTag(v);
		}else{
			v=(ViewHolder)convertView.getTag();
		}
		try{
			v.textViewName.setText(studentList.get(position).getcUserChiName());
			v.textViewSex.setText(studentList.get(position).getcSexDesc());

			v.textViewAddr.setText(studentList.get(position).getcStudentNo());

			//图片
			v.imageViewPhoto.setImageResource(R.drawable.d10_3);
			// Builds mediaAddr + photo path + 72/ + file name, then URL-decodes it as UTF-8; for
			// example, path a/ and name b.jpg give mediaAddr + a/72/b.jpg.
			String url=URLDecoder.decode(Global.mediaAddr+studentList.get(position).getcPhotoUrl()+"72/"+studentList.get(position).getcPhotoFileName(),"UTF-8");
			v.imageViewPhoto.setTag(url);
			final ImageView imageView=v.imageViewPhoto;
			if(studentList.get(position).getcPhotoFileName()==null||studentList.get(position).getcPhotoFileName().equals("")){
				imageView.setImageResource(R.drawable.d10_3);
			}else{
				Bitmap bitmap=dcnImageLoader.loadImage(url, new OnImageCallback() {
					@Override
					public void refresh(Bitmap bitmap, String url) {
						// Each bind gives a recycled row a new tag, so a bitmap arriving for an
						// older URL is dropped.
						if(null!=bitmap && imageView.getTag()!=null && imageView.getTag().equals(url)){
							imageView.setImageBitmap(bitmap);
						}
					}
				});
				// A non-null return is an immediate hit and is shown now; otherwise the
				// placeholder stays until refresh runs.
				if(null!=bitmap){
					imageView.setImageBitmap(bitmap);
				}
			}


		}catch(Exception ex){
			// Any failure, including the UnsupportedEncodingException that decode declares, is
			// printed, and the row is returned as filled so far.
			ex.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView imageViewPhoto;
		TextView textViewName;
		TextView textViewSex;
		TextView textViewAddr;
		Button btnEdit;
	}
}
