/*
 * Lists a course's nodes with their names and a status icon, and highlights one selected row. The
 * selected index is held in position and changed through selected, which rebinds every row.
 * setData keeps the caller's list itself rather than copying it. setNode replaces one entry in
 * that shared list without refreshing the view.
 */
package com.torvera.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.application.MyApplication;
import com.torvera.bean.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeItemAdapter extends BaseAdapter {
    private List<Node> nodeList = new ArrayList<>();
    /**
     * Index of the highlighted row; it starts at 0, so the first node is highlighted until
     * selected is called.
     */
    private int position = 0;

    private class ViewHolder {
        public TextView title;
        public TextView complete;
        public ImageView image;
    }

    public List<Node> getNodeList() {
        return nodeList;
    }

    public void setNode(Node node, int Position) {
        nodeList.set(Position, node);
    }

    /**
     * A null list is ignored and the previous data stays.
     */
    public void setData(List<Node> nodeList) {
        if (nodeList != null) {
            this.nodeList = nodeList;
            notifyDataSetChanged();
        }
    }

    public void selected(int position) {
        this.position = position;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Node getItem(int position) {
        // -1 is accepted and mapped to the first node; any other out-of-range index throws from
        // List.get.
        return position == -1 ? nodeList.get(0) : nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.node_item_adapter, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.complete= (TextView) convertView.findViewById(R.id.complete);
            holder.image= (ImageView) convertView.findViewById(R.id.image_node);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(nodeList.get(position).getNodename());
        // Status C shows dui and any other status shows no; the selected row's icon is then
        // overwritten with zhengc, so selection takes precedence.
        if(nodeList.get(position).getStatus().equals("C")){
            holder.image.setImageResource(R.drawable.dui);
        }else{
            holder.image.setImageResource(R.drawable.no);
        }
        if (position ==this.position){
            //选中
            holder.title.setTextColor(Color.parseColor("#3a7fb6"));
            holder.image.setImageResource(R.drawable.zhengc);
        }else {
            // The title colour is reset to black because a recycled row may previously have been
            // the highlighted one; the icon was already reset above.
            holder.title.setTextColor(Color.parseColor("#000000"));
        }
        return convertView;
    }
}
