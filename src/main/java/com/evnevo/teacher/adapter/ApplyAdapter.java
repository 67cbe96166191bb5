/*
 * Binds a list of leave requests from RecordFragment to rows of the record_item layout. Each row
 * shows the requester's name, the request type, and either approve and reject buttons or a result
 * label. The fragment creates the adapter, hands it a list through setData and then calls
 * notifyDataSetChanged, and getView reads that list by position on every bind. A button press
 * calls the fragment's setApply with the new status and the request's leave ID, so the fragment,
 * not the adapter, acts on the decision.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.fragment.RecordFragment;
import com.evnevo.teacher.model.ApplyList;

import java.util.List;

public class ApplyAdapter extends BaseAdapter{
	
	/**
	 * Caches a row's child views, which are looked up once when the row is inflated and then kept
	 * as the row's tag.
	 */
	private class ViewHolder {
		private ImageView imageViewMark;
		private TextView textViewName;
		private TextView textViewStatus;
		private Button buttonOk;
		private Button buttonNo;
		private TextView textViewType;
	}

	/**
	 * Set only through setData and read directly by getCount and getView, so setData must run
	 * before the list is shown or getCount fails on a null list.
	 */
	List<ApplyList> applyList;
	LayoutInflater mInflater;
	private RecordFragment fragment;

	public ApplyAdapter(RecordFragment fragment) {
		mInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return applyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the request, so a caller that needs the record
		// must look it up by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public void setData(List<ApplyList> applyList) {
		this.applyList = applyList;
	}
	
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row, so it is inflated and its children are found once; a
		// recycled row gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
							R.layout.record_item,
							null);

			holder.imageViewMark = (ImageView) convertView
					.findViewById(R.id.imageView3);

			holder.textViewName = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.textViewStatus = (TextView) convertView
					.findViewById(R.id.textView2);

			holder.buttonOk = (Button) convertView
					.findViewById(R.id.button1);

			holder.buttonNo = (Button) convertView
					.findViewById(R.id.button2);
			
			holder.textViewType = (TextView) convertView
					.findViewById(R.id.textView4);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textViewName.setText(String.valueOf(applyList.get(position).getcUserChiName()));
		holder.textViewStatus.setText(String.valueOf(applyList.get(position).getcTypeDesc()));
		
		final ApplyList apply = applyList.get(position);
		// Only pending requests (status 1) can be approved or rejected
		if(apply.getiStatus() != 1){
			
			holder.buttonOk.setVisibility(View.INVISIBLE);
			holder.buttonNo.setVisibility(View.INVISIBLE);
			holder.textViewType.setVisibility(View.VISIBLE);
		}else{
			
			holder.buttonOk.setVisibility(View.VISIBLE);
			holder.buttonNo.setVisibility(View.VISIBLE);
			holder.textViewType.setVisibility(View.INVISIBLE);
		}
		
		
		// Only statuses 2 and 3 set label text; for status 1 the label is hidden, so text left
		// over from a recycled row stays out of sight.
		if(apply.getiStatus() == 2){
			holder.textViewType.setText("已批准");
		}
		if(apply.getiStatus() == 3){
			holder.textViewType.setText("拒绝");
		}
		
		
		// Both listeners are replaced on every bind, so a recycled row's buttons act on the
		// request now shown. Approve sends status 2 and reject sends status 3, the same values the
		// label checks above.
		holder.buttonOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.setApply(2,apply.getiLeaveID(),"");
			}
		});
		
		
		holder.buttonNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.setApply(3,apply.getiLeaveID(),"");
			}
		});
		
		
		return convertView;
	}

}
