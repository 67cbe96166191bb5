/*
 * Backs a grid of pickable images in which each cell shows a thumbnail and, when its image is in
 * the shared selection list, a mark and a text label. getView binds a cell from dataList and tests
 * membership by imageId. Tapping the image tests again, adds or removes the item within the
 * maxselectnum cap, and calls the registered TextCallback after each change so the host can
 * refresh.
 */
package com.evnevo.teacher.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnevo.teacher.R;
import com.evnevo.teacher.model.ImageItem;
import com.evnevo.teacher.util.KKBitmapCache;

import java.util.List;

/**
 * 选择图片
 * 
 */
public class ImageselectAdapter extends BaseAdapter {
	 final String TAG = getClass().getSimpleName();
	 /**
	  * Stays null until setTextCallback is called, and each use is null-checked, so selection
	  * changes go unreported until then.
	  */
	 private TextCallback textcallback = null;
	 Activity activity;
	 List<ImageItem> dataList;
	 private KKBitmapCache cache;
	 private List<ImageItem> selectedImageItems;
	 int maxselectnum;
	 public static String PICASSOTAG = "pictag";
	 public interface TextCallback{

		 // 回调方法：完成listview内部控件按钮的逻辑
		 public void onListen();
	 }
	 
	 // 设置回调接口
	 public void setTextCallback(TextCallback listener) {

		 textcallback = listener;
	 }
	 
	 
	 /**
	  * selectedImageItems is held by reference, so the caller's list is the one that gets added to
	  * and removed from.
	  */
	 public ImageselectAdapter(Activity activity, List<ImageItem> dataList, List<ImageItem> selectedImageItems, int maxselectnum){
		 this.activity = activity;
		 this.dataList = dataList;
		 cache = new KKBitmapCache(this.activity);
		 this.selectedImageItems = selectedImageItems;
		 this.maxselectnum = maxselectnum;
	 }

	 @Override
	 public int getCount() {
		 // A null list gives an empty grid instead of an exception.
		 return dataList != null ? dataList.size() : 0;
	 }

	 @Override
	 public Object getItem(int position) {
		 return null;
	 }

	 @Override
	 public long getItemId(int id) {
		 return id;
	 }

	 @Override
	 public View getView(int position, View contentView, ViewGroup parent) {
		 Holder holder;
		 // The Holder tag caches the three child views, so findViewById runs only when a cell is
		 // first inflated.
		 if (contentView == null) {
			 holder = new Holder();
			 contentView = View.inflate(activity, R.layout.item_image_grid, null);
			 holder.imageView = (ImageView) contentView.findViewById(R.id.image);
			 holder.selectedView = (ImageView) contentView.findViewById(R.id.isselected);
			 holder.textView = (TextView) contentView.findViewById(R.id.item_image_grid_text);
			 contentView.setTag(holder);
		 } else {
			 holder = (Holder) contentView.getTag();
		 }

		 //显示图片
		 final ImageItem item = dataList.get(position);
		 //显示缩略图,如果没有则默认加载原图
		 cache.displayBmp(holder.imageView, item.thumbnailPath, item.imagePath, PICASSOTAG);
		 // Membership is by imageId, not object identity, so a different ImageItem with the same
		 // id counts as selected.
		 boolean isselected = false;
		 // 是否被选中标识
		 for (ImageItem s : selectedImageItems) {
			 if (s.imageId.equals(item.imageId)) {
				 isselected = true;
				 break;
			 }
		 }

		 //显示是否选择
		 holder.selectedView.setVisibility(isselected ? View.VISIBLE:View.GONE);
		 // Both marks are set on every bind, hidden ones too, because a recycled cell may still
		 // show another image's marks.
		 holder.textView.setVisibility(isselected ? View.VISIBLE:View.GONE);

		 final Holder clickHolder = holder;
		 holder.imageView.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // 是否被选中标识
				 boolean isselected = false;
				 // Checked again at tap time because the selection may have changed since the cell
				 // was bound.
				 for (ImageItem s : selectedImageItems) {
					 if (s.imageId.equals(item.imageId)) {
						 isselected = true;
						 break;
					 }
				 }

				 //若未超过最大值，则可点击并添加
				 if(selectedImageItems.size() < maxselectnum){
					 // Below the cap a tap toggles. With maxselectnum 9 and 3 chosen, tapping an
					 // unchosen image shows its marks and makes it the 4th.
					 clickHolder.selectedView.setVisibility(isselected ? View.GONE: View.VISIBLE);
					 clickHolder.textView.setVisibility(isselected ? View.GONE:View.VISIBLE);

					 if(!isselected){
						 selectedImageItems.add(item);
					 }else{
						 selectedImageItems.remove(item);
					 }
					 if (textcallback != null){
						 textcallback.onListen();
					 }
				 }else if(isselected){//可取消已选中图片
					 // At or over the cap a chosen image can still be removed: with 9 of 9 chosen,
					 // tapping a chosen one drops the count to 8.
					 selectedImageItems.remove(item);
					 if (textcallback != null) {
						 textcallback.onListen();
					 }
				 }else{
					 // An unchosen image at the cap is refused with a toast, and the callback is
					 // not called.
					 Toast.makeText(activity, "最多选择" + maxselectnum + "张图片", Toast.LENGTH_SHORT).show();
				 }
			 }
		 });
		 return contentView;
	 }

	 class Holder {
		 private ImageView imageView;
		 private ImageView selectedView;
		 private TextView textView;
	 }
 }
