/*
 * Feeds the child-channel column: list holds one child list per parent, and parentPosition picks
 * the one shown. changeSelectPosition switches the parent and redraws, and setSelectedPosition
 * marks the picked child in blue. getCount returns 0 for a parent position outside the list, so
 * rows appear only for a valid parent.
 */
package com.torvera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.ChannelInfo;

import java.util.List;

/**
 * 课程导航侧边栏的子频道列表: the children of the parent at parentPosition. A parent with no
 * children (or before the channels are loaded) gives no rows.
 */
public class SubAdapter extends BaseAdapter {
    private Context context;
    private List<List<ChannelInfo>> list;
    private int parentPosition;
    /**
     * -1 means no child is highlighted.
     */
    private int selectedPosition = -1;

    public SubAdapter(Context context, List<List<ChannelInfo>> list, int parentPosition) {
        this.context = context;
        this.list = list;
        this.parentPosition = parentPosition;
    }

    /**
     * This does not redraw; the highlight changes at the next redraw, for example through
     * changeSelectPosition.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * 父选被点击: shows the children of that parent.
     */
    public void changeSelectPosition(int parentPosition) {
        this.parentPosition = parentPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With three parents, positions 0 to 2 give their child counts and -1 or 3 give 0, so
        // getItem is never reached for an invalid parent.
        if (parentPosition < 0 || parentPosition >= list.size()) {
            return 0;
        }
        return list.get(parentPosition).size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        // This relies on the range check in getCount, which keeps parentPosition valid whenever
        // rows exist.
        return list.get(parentPosition).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_adapter, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.channel_name);
        name.setText(getItem(position).getChannel_name());
        // selectedPosition is not reset when the parent changes, so the same child position stays
        // blue under the new parent.
        name.setTextColor(position == selectedPosition ? Color.parseColor("#386CD7") : Color.BLACK);
        return convertView;
    }
}
