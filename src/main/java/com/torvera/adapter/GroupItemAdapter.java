/*
 * Shows a paged list of user groups in a RecyclerView with one extra footer row that reflects the
 * load-more state. mDatas holds the groups, getItemCount adds one, and getItemViewType marks the
 * last position as the footer. Group rows therefore occupy positions 0 to mDatas.size()-1. Callers
 * replace the list with AddHeaderItem, append pages with AddFooterItem, and drive the footer
 * through changeMoreStatus. setTag relabels the first row as the current department, and taps on
 * group rows reach the listener set with setOnItemClick.
 */
package com.torvera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.GetDegreeBeentwo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    /**
     * Starts as PULLUP_LOAD_MORE, so the footer shows the pull-up prompt before any status change.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    /**
     * When true, row 0 shows 当前部门 without an arrow instead of its group name.
     */
    boolean tag=false;

    Context mContext;
    LayoutInflater mInflater;
    List<GetDegreeBeentwo.GroupInfoListBean> mDatas;
    /**
     * 正在加载
     */
    public static final int LOADING_MORE = 1;

    /**
     * 加载完成已经没有更多数据了
     */
    public static final int NO_LOAD_MORE = 2;


    /**
     * 上拉加载更多
     */
    public static final int PULLUP_LOAD_MORE = 0;


    public interface OnItemClickListener {
        void OnItemClick(int position);

    }

    public OnItemClickListener onItemClickListener;

    public GroupItemAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    //将String类型的时间转化为Date类型的对象
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.parse(dateString);
    }

    // Create new views
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than TYPE_ITEM or TYPE_FOOTER returns null; getItemViewType produces
        // only these two.
        if(viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_group_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if(viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(itemView);

        }
        return null;
    }

    //设置当前部门tag
    public void setTag(boolean tag){
        this.tag=tag;
        notifyDataSetChanged();
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        /**
         * 如果是正常加载列表的ItemViewHolder
         */
        if(viewHolder instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder)viewHolder;

            // Both branches set the arrow visibility and the text, because holders are recycled
            // and an unset field would keep a previous row's state.
            if(position==0&&tag){
                holder.arrowIv.setVisibility(View.GONE);
                holder.groupNameTv.setText("当前部门");
            }else {
                holder.arrowIv.setVisibility(View.VISIBLE);
                holder.groupNameTv.setText(mDatas.get(position).getUserGroupName());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position captured at bind time is passed on as an index into mDatas.
                        onItemClickListener.OnItemClick(position);
                    }
                }
            });


        }else if(viewHolder instanceof  FooterViewHolder) {
            FooterViewHolder holder = (FooterViewHolder)viewHolder;
            // A status other than the three constants falls to default and leaves the footer as it
            // was last bound.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    //显示加载更多
                    holder.mLoadLayout.setVisibility(View.VISIBLE);
                    holder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    //显示正在加载
                    holder.mLoadLayout.setVisibility(View.VISIBLE);
                    holder.mTvLoadText.setText("正加载更多...");

                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    holder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }


    }


    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }



    /**
     * mDatas is cleared first, so the given items replace the whole list rather than going in
     * front of it.
     */
    public void AddHeaderItem(List<GetDegreeBeentwo.GroupInfoListBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }


    /**
     * Appends a page at the end; the footer stays last because its position is derived from
     * getItemCount.
     */
    public void AddFooterItem(List<GetDegreeBeentwo.GroupInfoListBean> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 更新加载更多的状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every row, not only the footer.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView groupNameTv;
        ImageView arrowIv;
        View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            arrowIv= (ImageView) itemView.findViewById(R.id.arrowIv);
            groupNameTv= (TextView) itemView.findViewById(R.id.groupNameTv);
        }
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;

        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    public void setOnItemClick(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
