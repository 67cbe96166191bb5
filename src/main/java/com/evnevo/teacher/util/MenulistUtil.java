/*
 * Builds a settings-style ListView from rows keyed by their text1 label, each row being a map of
 * values for the item_systemsetting layout. Callers add rows and then call notifyDataChange. The
 * first call creates a SimpleAdapter whose bound fields are chosen from the first row, and later
 * calls only refresh it. A ViewBinder turns Boolean values into visibility, an optional
 * HowViewshow hook can adjust each row, and edit fields regain focus once touched.
 */
package com.evnevo.teacher.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evnevo.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 为防止listview的重复代码
 */
public class MenulistUtil {
	private ListView listView;
	private SimpleAdapter myadapter;
	/**
	 * Insertion order gives display order. Keying by text1 means re-adding a label updates that
	 * row in place without moving it.
	 */
	private LinkedHashMap<String, Map<String, Object>> settinglist;
	/**
	 * Maps row field keys to the view ids they bind to in item_systemsetting.
	 */
	private HashMap<String, Object> layoutmap;
	private Context context;
	private ArrayList<Map<String, Object>> adapterlist;
	private HowViewshow howViewshow;

	public MenulistUtil(Context context, ListView listView, AdapterView.OnItemClickListener listener) {
		super();
		this.listView = listView;
		this.context = context;
		listView.setSelector(android.R.color.transparent);// 去掉焦点图案
		listView.setOnItemClickListener(listener);
		init();
	}

	private void init() {
		layoutmap = new HashMap<String, Object>();
		layoutmap.put("bitmap", R.id.imageView1);
		layoutmap.put("text1", R.id.textView1);
		layoutmap.put("text2", R.id.textView2);
		layoutmap.put("hasnext", R.id.imageView2);
		layoutmap.put("hashead", R.id.view1);
		layoutmap.put("hasedit", R.id.editText1);
		settinglist = new LinkedHashMap<String, Map<String, Object>>();
	}

	public void add(CharSequence text1, boolean hassecond, boolean hasline) {
		// -1 means no icon, so no "bitmap" key is stored.
		add(-1, text1, null, hassecond, hasline);
	}

	public void add(int bitmap, CharSequence text1, boolean hassecond, boolean hasline) {
		add(bitmap, text1, null, hassecond, hasline);
	}

	public void add(CharSequence text1, CharSequence text2, boolean hassecond, boolean hasline) {
		add(-1, text1, text2, hassecond, hasline);
	}

	public void add(int bitmap, CharSequence text1, CharSequence text2, boolean hassecond, boolean hasline) {
		add(bitmap, text1, text2, hassecond, hasline, false);
	}

	public void add(int bitmap, CharSequence text1, CharSequence text2, boolean hassecond, boolean hasline, boolean hasEdit) {
		Map<String, Object> onemap = null;
		// A re-added label reuses its map, so an earlier bitmap or text2 remains when the new call
		// passes -1 or null.
		if (settinglist.containsKey(text1)) {
			onemap = settinglist.get(text1);
		} else {
			onemap = new HashMap<String, Object>();
		}
		onemap.put("hasnext", hassecond);

		if (bitmap != -1) {
			onemap.put("bitmap", bitmap);
		}

		onemap.put("text1", text1);
		if (text2 != null) {
			onemap.put("text2", text2);
		}
		onemap.put("hashead", hasline);
		onemap.put("hasedit", hasEdit);

		// text1 must be a String (or null); any other CharSequence throws ClassCastException here.
		settinglist.put((String) text1, onemap);
	}

	public void notifyDataChange() {

		// The first call needs at least one row, since next() on an empty map throws. Only keys
		// present in the first row are bound, and the missing ones are hidden in every row. For
		// example, if the first row has no text2, textView2 is hidden everywhere even when later
		// rows set it.
		if (myadapter == null && settinglist != null) {
			// 按第一项的字段确定要绑定和要隐藏的控件
			Map<String, Object> onemap = settinglist.entrySet().iterator().next().getValue();
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			final ArrayList<Integer> unhasid = new ArrayList<Integer>();

			for (String key : layoutmap.keySet()) {
				if (onemap.containsKey(key)) {
					keys.add(key);
					ids.add((Integer) layoutmap.get(key));
				} else {
					unhasid.add((Integer) layoutmap.get(key));
				}
			}

			String fromstr[] = new String[keys.size()];
			keys.toArray(fromstr);

			int[] toIds = new int[keys.size()];
			for (int i = 0; i < ids.size(); i++) {
				toIds[i] = ids.get(i);
			}

			// Copies the row list at the first call. Labels added later do not appear, but changes
			// to existing labels do, because the row maps themselves are shared.
			adapterlist = new ArrayList<Map<String, Object>>(settinglist.values());

			myadapter = new SimpleAdapter(context, adapterlist, R.layout.item_systemsetting, fromstr, toIds) {
				private boolean editFocus;

				public View getView(int position, View convertView, ViewGroup parent) {
					// Unbound views are hidden only on inflate. Recycled views keep that state,
					// which is correct because the hidden set is the same for every row.
					if (convertView == null) {
						convertView = View.inflate(context, R.layout.item_systemsetting, null);

						for (Integer inid : unhasid) {
							convertView.findViewById(inid).setVisibility(View.GONE);
						}
					}
					View row = super.getView(position, convertView, parent);

					if (howViewshow != null) {
						howViewshow.show(position, row);
					}

					// 当界面加载的时候，获取焦点
					if (row.findViewById(R.id.editText1).getVisibility() == View.VISIBLE) {
						final EditText editText = (EditText) row.findViewById(R.id.editText1);
						editText.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_UP) {
									editFocus = true;
								}
								return false;
							}
						});

						editText.clearFocus();
						if (editFocus) {
							editText.requestFocus();
						}
					}
					return row;
				}
			};

			myadapter.setViewBinder(new SimpleAdapter.ViewBinder() {

				@Override
				public boolean setViewValue(View view, Object data, String textRepresentation) {
					// Boolean values set visibility; for example, hasnext false hides imageView2.
					// CharSequence values go into TextViews. Anything else, such as the Integer
					// icon id, returns false and falls back to SimpleAdapter's default binding.
					if (data instanceof Boolean) {
						view.setVisibility(((Boolean) data) ? View.VISIBLE : View.GONE);
						return true;
					} else if (view instanceof TextView) {
						((TextView) view).setText((CharSequence) data);
						return true;
					}

					return false;
				}
			});
			listView.setAdapter(myadapter);

		} else {
			myadapter.notifyDataSetChanged();
		}
	}

	/**
	 * The hook runs in getView after the default binding, so it can override any bound value.
	 */
	public void sethowviewshow(HowViewshow howViewshow) {
		this.howViewshow = howViewshow;
	}

	public interface HowViewshow {
		public void show(int position, View view);
	}
}
