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
 * 课程导航侧边栏的父频道列表. The selected row is the parent whose children SubAdapter shows; the
 * checked row is the parent whose child channel was last picked.
 */
public class SelectAdapter extends BaseAdapter {
    private Context context;
    private List<ChannelInfo> list;
    private int selectedPosition;
    private int checkedPosition = -1;

    public SelectAdapter(Context context, List<ChannelInfo> list, int selectedPosition) {
        this.context = context;
        this.list = list;
        this.selectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 子选被点击: the child row picked belongs to the selected parent, which is marked as checked.
     * The selected position stays as it is.
     */
    public void changeSelectPosition(int subPosition) {
        checkedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ChannelInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_adapter, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.channel_name);
        name.setText(list.get(position).getChannel_name());
        convertView.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#E6E6E6"));
        name.setTextColor(position == checkedPosition ? Color.parseColor("#386CD7") : Color.BLACK);
        return convertView;
    }
}
