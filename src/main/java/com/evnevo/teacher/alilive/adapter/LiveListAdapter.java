/*
 * Fills a ListView with live-stream entries, one row per entry, showing each entry's name as the
 * title and its time description as the content. A caller hands over the list through setData and
 * then calls notifyDataSetChanged so the view redraws. setData must run before the list view first
 * asks for a count, because getCount reads the list directly.
 */
package com.evnevo.teacher.alilive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnevo.teacher.R;
import com.evnevo.teacher.alilive.model.LiveListJson;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {
    private List<LiveListJson.LiveList> liveList;
    private LayoutInflater mInflater;

    public LiveListAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return liveList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the entry, so a caller that wants the entry must index
        // its own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Stores the caller's list reference as is, so later edits to that list appear after the next
     * notifyDataSetChanged.
     */
    public void setData(List<LiveListJson.LiveList> list) {
        liveList = list;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        TextView tvTitle;
        TextView tvContent;
        // A new row is inflated only when the list view has no recycled row to pass in; the two
        // text views are looked up again on every call either way.
        if (convertView == null) {

            convertView = mInflater.inflate(
                    R.layout.live_list_item, null);
        }

        tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        tvTitle.setText(liveList.get(position).getcName());

        tvContent.setText(liveList.get(position).getcTimeDesc());

        return convertView;


    }
}
