/*
 * Builds the rows of a comment form in a list, one row per TCList item, and picks one of five
 * layouts from the item's iType: single choice with up to four radio buttons, multiple choice with
 * one check box per option, star rating, free text, and a text box with a picker of preset
 * comments. Every row writes what the user enters straight back into the item objects: option
 * selection flags, the score, or the URL-encoded description. The caller therefore reads the
 * filled form from the same list it passed to setData, which must be called before the list asks
 * for a count. Rows find their item through the position stored as the widget id. The index field
 * remembers the last touched text row, so that row gets focus back when it is redrawn.
 */
package com.evnevo.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evnevo.teacher.R;
import com.evnevo.teacher.TCCommentSelectActivity;
import com.evnevo.teacher.TeacherCommentActivity;
import com.evnevo.teacher.model.TCDescriptionsList;
import com.evnevo.teacher.model.TCList;
import com.evnevo.teacher.model.TCOptionsList;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

/**
 * 点评model：点评表单
 * */
public class TCRatingAdapter extends BaseAdapter {
	/**
	 * getViewTypeCount returns 6, so the list keeps recycled views in pools 0 to 5; the types used
	 * here are 1 to 5 and fit that range, and each pool only ever hands back views of its own
	 * layout, which the holder casts below rely on.
	 */
	private final int TYPE_COUNT=6;// item控件总类型
	private final int TYPE_SINGLE = 1; //单选
	private final int TYPE_MULT = 2; //多选
	private final int TYPE_RATING = 3;  //星级评分
	private final int TYPE_TEXT = 4; //文本框
	private final int TYPE_IMAGE = 5; //评语框
	
	/**
	 * Overwritten at the start of every getView call; it only holds the type of the row being
	 * bound.
	 */
	private int currentType;
	private List<TCList> tcList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Position of the text or comment row last released by touch (ACTION_UP); Java starts it at 0,
	 * so until the first touch a text row at position 0 is the one that takes focus on bind.
	 */
	private int index;

	/**
	 * Keeps the text seen before each change in temp; the other two callbacks do nothing.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editEnd;
		private int editStart;
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	public TCRatingAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// Reads tcList directly, so setData must come first; a null list throws
		// NullPointerException here.
		return tcList.size();
	}

	@Override
	public Object getItem(int position) {
		return tcList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps the given reference, so the rows edit these very objects; call notifyDataSetChanged
	 * after setting a new list so the rows redraw.
	 */
	public void setData(List<TCList> tcList) {
		this.tcList = tcList;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// The type selects the branch, and a non-null convertView comes from the same type's pool,
		// so its tag is the matching holder class.
		currentType = this.getItemViewType(position);
		//------------------单选选项-------------------------
		if(currentType == TYPE_SINGLE) {
			ViewHolderSingle holder = null;
			if (convertView == null) {
				holder = new  ViewHolderSingle();
				view = mInflater.inflate(R.layout.item_rating_single, null);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.rgRating = (RadioGroup) view.findViewById(R.id.rgRating);
				holder.rb1 = (RadioButton) view.findViewById(R.id.rb1);
				holder.rb2 = (RadioButton) view.findViewById(R.id.rb2);
				holder.rb3 = (RadioButton) view.findViewById(R.id.rb3);
				holder.rb4 = (RadioButton)view.findViewById(R.id.rb4);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolderSingle) convertView.getTag();
			}
			holder.tvTitle.setText(tcList.get(position).getcTitle());
			// The listener finds its item through the group id. The id is rewritten on each bind,
			// so a recycled group always writes to the row it now shows. The old check is cleared
			// with no listener set, so it neither stays shown nor resets this item's options.
			holder.rgRating.setId(position);
			holder.rgRating.setOnCheckedChangeListener(null);
			holder.rgRating.clearCheck();
			//点评选择监听
			holder.rgRating.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					TCList model = tcList.get(group.getId());
					// Clears the flags of the first options (up to four) before the new one is
					// marked, so at most one of them stays set; for options [A,B,C] with rb2
					// checked, all three go to 0 and then B goes to 1.
					checkBoxItemReset(model.getoOptions());//选择状态初始化
					if(model == null){
						return;
					}
					// Each button maps to option index 0 to 3; the size guard skips a button that
					// has no option behind it.
					switch (checkedId) {
					case R.id.rb1:
						if(model.getoOptions().size()>0)
							model.getoOptions().get(0).setbIsSelect(1);
						break;
					case R.id.rb2:
						if(model.getoOptions().size()>1)
							model.getoOptions().get(1).setbIsSelect(1);
						break;
					case R.id.rb3:
						if(model.getoOptions().size()>2)
							model.getoOptions().get(2).setbIsSelect(1);
						break;
					case R.id.rb4:
						if(model.getoOptions().size()>3)
							model.getoOptions().get(3).setbIsSelect(1);
						break;

					}
				}
			});
			// All four are shown again first, because a recycled row may have hidden some of them
			// for an item with fewer options.
			holder.rb1.setVisibility(View.VISIBLE);
			holder.rb2.setVisibility(View.VISIBLE);
			holder.rb3.setVisibility(View.VISIBLE);
			holder.rb4.setVisibility(View.VISIBLE);
			List<TCOptionsList> option = tcList.get(position).getoOptions();
			// For example, 2 options set the texts of rb1 and rb2 and hide rb3 and rb4; only the
			// one-option case sets rb1's checked state directly, and the loop below handles the
			// rest.
			if(option.size() > 0) {
				if(option.size() < 2) {
					holder.rb1.setText(option.get(0).getcContent());//选项文字
					holder.rb1.setChecked(option.get(0).getbIsSelect()==1);
					holder.rb2.setVisibility(View.INVISIBLE);
					holder.rb3.setVisibility(View.INVISIBLE);
					holder.rb4.setVisibility(View.INVISIBLE);
				}else if(option.size() < 3) {
					holder.rb1.setText(option.get(0).getcContent());//选项文字
					holder.rb2.setText(option.get(1).getcContent());//选项文字
					holder.rb3.setVisibility(View.INVISIBLE);
					holder.rb4.setVisibility(View.INVISIBLE);
				}else if(option.size() < 4) {
					holder.rb1.setText(option.get(0).getcContent());//选项文字
					holder.rb2.setText(option.get(1).getcContent());//选项文字
					holder.rb3.setText(option.get(2).getcContent());//选项文字
					holder.rb4.setVisibility(View.INVISIBLE);
				}else if(option.size() > 3) {
					holder.rb1.setText(option.get(0).getcContent());//选项文字
					holder.rb2.setText(option.get(1).getcContent());//选项文字
					holder.rb3.setText(option.get(2).getcContent());//选项文字
					holder.rb4.setText(option.get(3).getcContent());//选项文字
				}
			}
			// Each check fires the listener, which clears the flags and sets only the checked one,
			// so later reads in this loop see cleared flags: with flags [1,0,1], checking rb1
			// leaves [1,0,0] and rb3 is never checked; the first flagged option among the first
			// four wins.
			for(int i=0;i<option.size();i++) {
				if(option.get(i).getbIsSelect()==1) {
					if(i==0)
						holder.rgRating.check(holder.rb1.getId());
					else if(i==1) 
						holder.rgRating.check(holder.rb2.getId());
					else if(i==2) 
						holder.rgRating.check(holder.rb3.getId());
					else if(i==3) 
						holder.rgRating.check(holder.rb4.getId());
				}
			}
			
		} //------------------多选选项-------------------------
		else if(currentType == TYPE_MULT) {
			ViewHolderMult holder =null;
			if (convertView == null) {
				holder = new ViewHolderMult();
				view = mInflater.inflate(R.layout.item_rating_mult, null);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.rgRating = (RadioGroup) view.findViewById(R.id.rgRating);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolderMult) convertView.getTag();
			}
			holder.tvTitle.setText(tcList.get(position).getcTitle());
			// 每个选项一个复选框，可多选；勾选即写入bIsSelect
			holder.rgRating.removeAllViews();
			for (final TCOptionsList o : tcList.get(position).getoOptions()) {
				CheckBox cb = new CheckBox(mContext);
				cb.setText(o.getcContent());//选项文字
				// The state is set before the listener is attached, so showing the stored flag
				// does not write it back.
				cb.setChecked(o.getbIsSelect()==1);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						o.setbIsSelect(isChecked ? 1 : 0);
					}
				});
				// Width 0 with weight 1 gives every box an equal share of the row when the group
				// lays out horizontally.
				holder.rgRating.addView(cb, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			
		}  //------------------星级评分-------------------------
		else if(currentType == TYPE_RATING){
			ViewHolderRating holder =null;
			if (convertView == null) {
				holder = new ViewHolderRating();
				view = mInflater.inflate(R.layout.item_rating_star, null);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.rbRatingStar = (RatingBar) view.findViewById(R.id.tbRating);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolderRating) convertView.getTag();
			}
			
			holder.tvTitle.setText(tcList.get(position).getcTitle());
			// The position is stored as the id so the listener below can find the item after the
			// bar is recycled.
			holder.rbRatingStar.setId(position);
			holder.rbRatingStar.setRating(tcList.get(position).getiScore());
			holder.rbRatingStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					TCList model = tcList.get(ratingBar.getId());
					// The cast truncates, so 3.5 stars are stored as 3.
					model.setiScore((int)rating);
				}
			});
			
		}  //------------------文本-------------------------
		else if(currentType == TYPE_TEXT) {
			ViewHolderText holder =null;
			if (convertView == null) {
				holder = new ViewHolderText();
				view = mInflater.inflate(R.layout.item_rating_text, null);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.etContent = (EditText) view.findViewById(R.id.etContent);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolderText) convertView.getTag();
			}
			holder.tvTitle.setText(tcList.get(position).getcTitle());
			// Descriptions are kept URL-encoded and decoded only for display, so "a+b%21" shows as
			// "a b!"; if decoding throws, the raw text is shown.
			String desc = tcList.get(position).getcDescription();//点评内容
			try {
				desc = URLDecoder.decode(desc, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// addTextChangedListener adds a watcher rather than replacing one, so watchers pile up
			// with each bind; all of them read this id, so they all write the same encoded text
			// into one item.
			holder.etContent.setId(position);
			holder.etContent.setText(desc);
			// Records the row on finger-up and returns false so the EditText still handles the
			// touch itself (cursor, keyboard).
			holder.etContent.setOnTouchListener(new EditText.OnTouchListener(){
				public boolean onTouch(View v,MotionEvent event){
					if(event.getAction() == MotionEvent.ACTION_UP){  
                        index = position;
                    }
                    return false;
				}
			});
			// Focus is dropped first and taken back only by the last touched row, so after a
			// redraw the cursor stays in the row being typed in, not in a recycled view that now
			// shows another item.
			holder.etContent.clearFocus();
			if(index != -1){
				if(index == position){
					holder.etContent.requestFocus();
				}
			}
			// Puts the cursor after the last character of the restored text.
			holder.etContent.setSelection(holder.etContent.getText().length());
			//输入框触发事件处理
			final EditText ed=holder.etContent;
			holder.etContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					// Re-encodes the whole text on every change, so typing "a b" stores "a+b".
					TCList model = tcList.get(ed.getId());
					String content=ed.getText().toString();
					try {
						content = URLEncoder.encode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					model.setcDescription(content);
				}
			});
		}else if(currentType == TYPE_IMAGE) { //------------------评语-------------------------
			ViewHolderImage holder =null;
			if (convertView == null) {
				holder = new ViewHolderImage();
				view = mInflater.inflate(R.layout.item_rating_image, null);
				holder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				holder.etContent = (EditText) view.findViewById(R.id.etContent);
				holder.llCommentSelect = (LinearLayout)view.findViewById(R.id.llCommentSelect);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolderImage) convertView.getTag();
			}
			holder.tvTitle.setText(tcList.get(position).getcTitle());
			String desc = tcList.get(position).getcDescription();//点评内容
			try {
				desc = URLDecoder.decode(desc, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The id is set before the text, as for the text item: the watchers added on earlier
			// binds fire on setText and write into the item whose position the id holds.
			holder.etContent.setId(position);
			holder.etContent.setText(desc);
			// As in the text row: the position is recorded on finger-up, and returning false lets
			// the field take the touch.
			holder.etContent.setOnTouchListener(new EditText.OnTouchListener(){
				public boolean onTouch(View v,MotionEvent event){
					if(event.getAction() == MotionEvent.ACTION_UP){  
						index = position;
                    }
                    return false;
				}
			});
			// Same focus rule as the text row: only the last touched position asks for focus
			// again.
			holder.etContent.clearFocus();
			if(index != -1){
				if(index == position){
					holder.etContent.requestFocus();
				}
			}
			holder.etContent.setSelection(holder.etContent.getText().length());
			//输入框触发事件处理
			final EditText et=holder.etContent;
			holder.etContent.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					// Looks up the item by the id set on this bind and stores the full text
					// URL-encoded, the form the decode above expects.
					TCList model = tcList.get(et.getId());
					String content=et.getText().toString();
					try {
						content = URLEncoder.encode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					model.setcDescription(content);
				} 
			});
			
			//自定义评语处理
			final List<TCDescriptionsList> descList = tcList.get(position).getoDescriptions();
			// INVISIBLE keeps the picker's space in the layout when there are no presets, so rows
			// of this type keep the same height.
			if(descList.size() > 0) {
				holder.llCommentSelect.setVisibility(View.VISIBLE);
			}
			else {
				holder.llCommentSelect.setVisibility(View.INVISIBLE);
			}
			holder.llCommentSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The presets go to the picker as a JSON string under "commentList"; the
					// result arrives in the hosting activity's onActivityResult with request code
					// 1000, so mContext must be a TeacherCommentActivity or the cast throws
					// ClassCastException.
					String list = new Gson().toJson(descList);
					Intent intent = new Intent(mContext,TCCommentSelectActivity.class);
					intent.putExtra("commentList", list);
					((TeacherCommentActivity)mContext).startActivityForResult(intent, 1000);
				}
			});
		} else {
			view = convertView;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;//item控件总类型
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Any other iType, such as 0 or 7, is shown as a single-choice row.
		switch (tcList.get(position).getiType()) {
		case 1:
			type = TYPE_SINGLE;
			break;
		case 2:
			type = TYPE_MULT;
			break;
		case 3:
			type = TYPE_RATING;
			break;
		case 4:
			type = TYPE_TEXT;
			break;
		case 5:
			type = TYPE_IMAGE;
			break;
		default:
			type = TYPE_SINGLE;
			break;
		}
		return type;
	}

	/**
	 * 被选中项置0
	 * */
	private void checkBoxItemReset(List<TCOptionsList> o) {
		// Resets only the first four options at most: with 6 options, indices 0 to 3 go to 0 and
		// indices 4 and 5 keep their flags.
		if(o == null || o.size() == 0){
			return;
		}
		else {
			if(o.size() < 2) {
				o.get(0).setbIsSelect(0);
			}
			else if(o.size() < 3){
				o.get(0).setbIsSelect(0);
				o.get(1).setbIsSelect(0);
			}else if(o.size() < 4){
				o.get(0).setbIsSelect(0);
				o.get(1).setbIsSelect(0);
				o.get(2).setbIsSelect(0);
			}else if(o.size() > 3){
				o.get(0).setbIsSelect(0);
				o.get(1).setbIsSelect(0);
				o.get(2).setbIsSelect(0);
				o.get(3).setbIsSelect(0);
			}
		}
	}
	
	
	/**
	 * The holders are stored in each row's tag so a recycled view does not have to look up its
	 * child views again.
	 */
	private class ViewHolderSingle { //单选
		TextView tvTitle;
		RadioGroup rgRating;
		RadioButton rb1;
		RadioButton rb2;
		RadioButton rb3;
		RadioButton rb4;
	}
	private class ViewHolderMult { //多选
		TextView tvTitle;
		RadioGroup rgRating;
	}
	private class ViewHolderImage { //评语
		TextView tvTitle;
		EditText etContent;
		LinearLayout llCommentSelect;
	}
	private class ViewHolderRating { //星级
		TextView tvTitle;
		RatingBar rbRatingStar;
	}
	private class ViewHolderText { //文本框
		TextView tvTitle;
		EditText etContent;
	}
}
