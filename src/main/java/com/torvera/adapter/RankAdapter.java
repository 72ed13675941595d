/*
 * Shows a ranking list with rank, name and average hours. The list starts empty, and setData swaps
 * in the caller's list and redraws. Rows reuse their views through a ViewHolder and are inflated
 * from the parent's context, since the adapter holds no context of its own.
 */
package com.torvera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.RankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表：排名、名称、平均学时
 */
public class RankAdapter extends BaseAdapter {
    private List<RankInfo> list = new ArrayList<RankInfo>();

    public RankAdapter() {
    }

    /**
     * Replaces the whole data set with the caller's list reference and redraws at once.
     */
    public void setData(List<RankInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RankInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // No context is stored, so the row is inflated with the parent's context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false);
            holder = new ViewHolder();
            holder.rank = (TextView) convertView.findViewById(R.id.rank_no);
            holder.name = (TextView) convertView.findViewById(R.id.rank_name);
            holder.avgCredit = (TextView) convertView.findViewById(R.id.rank_hours);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.rank.setText(list.get(position).getRank());
        holder.name.setText(list.get(position).getName());
        // The rank_hours view shows the average credit value.
        holder.avgCredit.setText(list.get(position).getAvgCredit());
        return convertView;
    }

    private class ViewHolder {
        public TextView rank, name, avgCredit;
    }
}
