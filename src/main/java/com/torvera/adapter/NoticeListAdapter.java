/*
 * Binds notice rows for a ListView, with a recycled ViewHolder for each row. The title, author,
 * date and picture come from the NoticeInfo at each position. The author and date lines carry
 * their label only when the value is not null, and the picture goes through the shared
 * ImageLoader.
 */
package com.torvera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvera.R;
import com.torvera.bean.NoticeInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 通知列表：每行显示通知小图片、标题、作者和时间。持有调用者传入的同一个列表，调用者改动列表后只需notifyDataSetChanged。
 */
public class NoticeListAdapter extends BaseAdapter {

	private List<NoticeInfo> mNoticeInfoList;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public NoticeListAdapter(Context context, List<NoticeInfo> noticeInfoList) {
		this.mContext = context;
		this.mNoticeInfoList = noticeInfoList;
	}

	@Override
	public int getCount() {
		return mNoticeInfoList.size();
	}

	@Override
	public NoticeInfo getItem(int position) {
		return mNoticeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow positions rather than notices.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four views are looked up once; recycled rows take the
		// holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.noticelistadapter, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.notice_img);
			holder.title = (TextView) convertView.findViewById(R.id.title_tv);
			// The author goes into the view with id place_tv.
			holder.author = (TextView) convertView.findViewById(R.id.place_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeInfo noticeInfo = mNoticeInfoList.get(position);
		holder.title.setText(noticeInfo.getNoticetitle());
		// A null author or date shows an empty line instead of a bare label; an empty string still
		// gets the label.
		holder.author.setText(noticeInfo.getNoticeAuthor() == null ? "" : "作者:" + noticeInfo.getNoticeAuthor());
		holder.time.setText(noticeInfo.getNoticecreatedate() == null ? "" : "时间:" + noticeInfo.getNoticecreatedate());
		// This runs on every bind, recycled rows included, so the picture follows the row's new
		// position.
		imageLoader.displayImage(noticeInfo.getNoticeimg(), holder.image);
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView author;
		TextView time;
	}
}
