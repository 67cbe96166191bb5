/*
 * Shows the students to be commented on, one row each, with the name, a photo and a button whose
 * label shows whether a comment already exists. The button opens TeacherCommentActivity for that
 * student through the owning TCStudentActivity with request code 1000. Photos load through
 * DcnImageLoader after a placeholder is set. The photo URL is kept in the ImageView's tag, so a
 * late result only lands if the view still shows the same student. setData must be called before
 * the list asks for a count.
 */
package com.evnevo.teacher.adapter;

import android.content.Intent;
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
import com.evnevo.teacher.TCStudentActivity;
import com.evnevo.teacher.TeacherCommentActivity;
import com.evnevo.teacher.model.JSStudentResult;
import com.evnevo.teacher.util.ComUtil;

import dcn.libs.HttpConnection.DcnImageLoader;

import java.net.URLDecoder;
import java.util.List;

/**
 * 点评学生列表adap
 * */
public class TCStudentAdapter extends BaseAdapter {
	private TCStudentActivity mContext;
	private LayoutInflater mInflater;
	private List<JSStudentResult.StudentList> studentList;
	DcnImageLoader dcnImageLoader;

	public TCStudentAdapter(TCStudentActivity mContext) {
		this.mContext=mContext;
		mInflater = LayoutInflater.from(mContext);
		dcnImageLoader = new DcnImageLoader( mContext,ComUtil.USER_PHOTO_PATH, 150, 150, 1);
	}

	@Override
	public int getCount() {
		// Reads studentList directly, so a null list from a missing setData throws
		// NullPointerException.
		return studentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the student object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	public void setData(List<JSStudentResult.StudentList> studentList){
		this.studentList=studentList;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_tc_student, null);
			viewHolder.imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.btnEdit = (Button) convertView.findViewById(R.id.button1);
			viewHolder.btnComment = (Button) convertView.findViewById(R.id.btnComment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			// 学生姓名
			viewHolder.textViewName.setText(studentList.get(position).getcUserChiName());

			// 学生头像
			viewHolder.imageViewPhoto.setImageResource(R.drawable.d10_3);
			// Built as media address + photo path + "72/" + file name, so path "p/" and file
			// "a.jpg" give mediaAddr + "p/72/a.jpg"; the whole URL is then decoded.
			String targetUrl = Global.mediaAddr + studentList.get(position).getcPhotoUrl() + "72/"
			+ studentList.get(position).getcPhotoFileName();

			targetUrl= URLDecoder.decode(targetUrl, "UTF-8");
			// The tag is set before loading starts so the callback can tell whether this view has
			// since been reused for another student.
			viewHolder.imageViewPhoto.setTag(targetUrl);

			final ImageView iv = viewHolder.imageViewPhoto;

			if(studentList.get(position).getcPhotoFileName()!=null&&!studentList.get(position).getcPhotoFileName().equals("")){
				// loadImage may return a bitmap at once; otherwise the callback fills the view
				// later, and only if the tag still equals the loaded path.
				Bitmap bitmap = dcnImageLoader.loadImage(targetUrl, new DcnImageLoader.OnImageCallback() {

					@Override
					public void refresh(final Bitmap bitmap, String path) {
						// 仅当该图片仍对应此imageView时才填充
						if (bitmap != null && iv.getTag() != null && iv.getTag().equals(path))
							iv.setImageBitmap(bitmap); // 将图片填充到imageView中

					}
				});
				if (bitmap != null) {
					iv.setImageBitmap(bitmap); // 将图片填充到imageView中
				}
			}
			else{
				// A missing or empty file name leaves the placeholder in place.
				iv.setImageResource(R.drawable.d10_3);
			}
			
			if(studentList.get(position).getbIsComment()==true){
				viewHolder.btnComment.setText("已点评");
			}
			else{
				viewHolder.btnComment.setText("点评");
			}
			// The listener is rebuilt on each bind so it captures the position this row now shows.
			viewHolder.btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,TeacherCommentActivity.class);
					intent.putExtra("date", studentList.get(position).getcCommentDate());
					intent.putExtra("id", studentList.get(position).getiUserID());
					intent.putExtra("name", studentList.get(position).getcUserChiName());
					mContext.startActivityForResult(intent, 1000);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageViewPhoto;
		TextView textViewName;
		TextView textViewStatus;
		Button btnEdit;
		Button btnComment;
	}
}
